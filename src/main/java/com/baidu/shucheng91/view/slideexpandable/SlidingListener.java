/*
 * Receives slide progress from 0 to 1, plus opened and closed notifications.
 */
package com.baidu.shucheng91.view.slideexpandable;

public interface SlidingListener {
    public void onSlide(float speed);
    public void onOpened();
    public void onClosed();
}
