/*
 * Accepts the share action without reading its string, leaving the request unchanged.
 */
package com.baidu.shucheng91.zone.ndaction;

final class ShareHandler implements NdActionHandler {

    @Override
    public void handle(NdActionRequest request, String param) {

    }

}
