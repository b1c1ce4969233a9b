/*
 * The contract for turning one action's parameter string into fields and parameters of the given
 * request.
 */
package com.baidu.shucheng91.zone.ndaction;

public interface NdActionHandler {

    public void handle(NdActionRequest request, String param);

}
