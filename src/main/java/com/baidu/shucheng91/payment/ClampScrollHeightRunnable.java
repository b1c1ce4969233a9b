package com.baidu.shucheng91.payment;

import android.view.ViewGroup;
import android.widget.ScrollView;

import com.baidu.shucheng91.util.CommonUtils;

class ClampScrollHeightRunnable implements Runnable {
    final InflateScrollPanelClickListener parent;
    final int maxHeight;
    final ScrollView scrollView;

    ClampScrollHeightRunnable(InflateScrollPanelClickListener parent, int maxHeight, ScrollView scrollView) {
        this.parent = parent;
        this.maxHeight = maxHeight;
        this.scrollView = scrollView;
    }

    @Override
    public void run() {
        int realHeight = CommonUtils.getVisibleHeight(this.parent.owner.activity, this.maxHeight);
        // Shrinks the panel only when it is taller than the visible height, and
        // requests a new layout so the new height takes effect.
        if (this.scrollView.getHeight() > realHeight) {
            ViewGroup.LayoutParams lps = this.scrollView.getLayoutParams();
            if (lps != null) {
                lps.height = realHeight;
                this.scrollView.setLayoutParams(lps);
            }
        }
        // Scrolling is posted as a separate message, so it happens after the height change.
        this.parent.owner.mainHandler.post(new ScrollToBottomRunnable2(this));
    }
}
