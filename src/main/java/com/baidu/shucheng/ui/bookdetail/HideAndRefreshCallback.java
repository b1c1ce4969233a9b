/*
 * When the countdown finishes, it hides the countdown view if there is one. It then calls
 * onBookDetailPrepared again with the activity's current bookInfo.
 */
package com.baidu.shucheng.ui.bookdetail;

import android.view.View;

class HideAndRefreshCallback implements Callback {

    private final BookDetailActivity activity;

    HideAndRefreshCallback(BookDetailActivity activity) {
        this.activity = activity;
    }


    @Override
    public void onFinished() {
        if (activity.countDownView != null) {
            activity.countDownView.setVisibility(View.GONE);
        }
        activity.onBookDetailPrepared(activity.bookInfo);
    }
}
