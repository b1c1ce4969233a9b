/*
 * Caps the dialog's scroll area at the visible height computed for the page's activity and
 * maxHeight, shrinking it only when it is taller. It then posts a scroll to the bottom on the
 * page's main handler. getHeight is meaningful only after layout, so this must run once the view
 * has been laid out.
 */
package com.baidu.shucheng91.payment;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import com.baidu.shucheng91.util.CommonUtils;
import com.nd.android.pandareader.dudu.R;

class ScrollHeightRunnable implements Runnable {

    final View rootView;

    final PayDialogController page;

    final int maxHeight;

    ScrollHeightRunnable(PayDialogController page, View view, int maxHeight) {
        this.page = page;
        this.rootView = view;
        this.maxHeight = maxHeight;
    }

    @Override
    public void run() {
        ScrollView scrollView = (ScrollView) this.rootView.findViewById(R.id.lf);
        this.rootView.findViewById(R.id.cg);
        int visibleHeight = CommonUtils.getVisibleHeight(this.page.activity, this.maxHeight);
        // Example: a scroll height of 900 with a visible height of 600 is set to 600; a height of
        // 400 stays as it is.
        if (scrollView.getHeight() > visibleHeight) {
            ViewGroup.LayoutParams layoutParams = scrollView.getLayoutParams();
            if (layoutParams != null) {
                layoutParams.height = visibleHeight;
                scrollView.setLayoutParams(layoutParams);
            }
        }
        // Posting lets the scroll run after the new height has been applied.
        this.page.mainHandler.post(new ScrollToBottomRunnable(this, scrollView));
    }
}
