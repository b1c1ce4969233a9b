package com.baidu.shucheng.ui.filebrowser;

/**
 * Receives the scroll distance along each axis as a float.
 */
public abstract interface ScrollCallback {
    public abstract void onScroll(float distanceX, float distanceY);
}
