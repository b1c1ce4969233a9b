/*
 * Empty carrier passed unchanged from a load request to its callback.
 */
package com.baidu.shucheng91.common.file;

public class LoadExtra {
    public LoadExtra() {
    }
}
