/*
 * Receives slide offset updates and left or right completion events.
 */
package com.baidu.shucheng91.bookread.text;

public interface TextEndSlidingListener {
    void onSlideLeft();

    void onSlideOffset(float offset);

    void onSlideRight();
}
