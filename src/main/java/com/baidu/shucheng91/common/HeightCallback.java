/*
 * Receives the status bar height once it has been resolved.
 */
package com.baidu.shucheng91.common;

public interface HeightCallback {
    void onHeightReady(int statusBarHeight);
}
