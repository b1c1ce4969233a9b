/*
 * Scrolls the scroll view clamped by its ClampScrollHeightRunnable to the bottom, posted after the
 * clamp has run.
 */
package com.baidu.shucheng91.payment;

import android.view.View;

class ScrollToBottomRunnable2 implements Runnable {
    final ClampScrollHeightRunnable parent;

    ScrollToBottomRunnable2(ClampScrollHeightRunnable parent) {
        this.parent = parent;
    }

    @Override
    public void run() {
        this.parent.scrollView.fullScroll(View.FOCUS_DOWN);
    }
}
