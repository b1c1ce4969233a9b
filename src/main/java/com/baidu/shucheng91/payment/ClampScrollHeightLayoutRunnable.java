/*
 * Shrinks a scroll view to the height that CommonUtils.getVisibleHeight returns for the activity
 * and maxHeight. It then scrolls the view to the bottom through a ScrollToBottomLayoutRunnable
 * posted on the owner's mainHandler.
 */
package com.baidu.shucheng91.payment;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.ScrollView;

import com.baidu.shucheng91.util.CommonUtils;

class ClampScrollHeightLayoutRunnable implements Runnable {
    final PayDialogController owner;
    final Activity activity;
    final int maxHeight;
    final ScrollView scrollView;

    ClampScrollHeightLayoutRunnable(PayDialogController owner, Activity activity, int maxHeight,
                                    ScrollView scrollView) {
        this.owner = owner;
        this.activity = activity;
        this.maxHeight = maxHeight;
        this.scrollView = scrollView;
    }

    @Override
    public void run() {
        int realHeight = CommonUtils.getVisibleHeight(this.activity, this.maxHeight);
        if (this.scrollView.getHeight() > realHeight) {
            // The height is changed on the existing params object in place, so the requestLayout
            // and invalidate below are what make it apply; with null params only the relayout
            // happens.
            ViewGroup.LayoutParams lps = this.scrollView.getLayoutParams();
            if (lps != null) {
                lps.height = realHeight;
            }
            this.scrollView.requestLayout();
            this.scrollView.invalidate();
        }
        this.owner.mainHandler.post(new ScrollToBottomLayoutRunnable(this));
    }
}
