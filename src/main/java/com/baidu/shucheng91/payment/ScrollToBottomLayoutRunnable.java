/*
 * Scrolls the scroll view of its ClampScrollHeightLayoutRunnable to the bottom, as a separate
 * message after the height change.
 */
package com.baidu.shucheng91.payment;

import android.widget.ScrollView;

class ScrollToBottomLayoutRunnable implements Runnable {
    final ClampScrollHeightLayoutRunnable parent;

    ScrollToBottomLayoutRunnable(ClampScrollHeightLayoutRunnable parent) {
        this.parent = parent;
    }

    @Override
    public void run() {
        this.parent.scrollView.fullScroll(ScrollView.FOCUS_DOWN);
    }
}
