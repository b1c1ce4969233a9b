/*
 * Callback receiving new and previous horizontal and vertical scroll offsets.
 */
package com.baidu.shucheng.ui.view.scrollview;

public interface ScrollChangedListener {

    void onScrolled(int l, int t, int oldl, int oldt);
}
