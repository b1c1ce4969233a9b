/*
 * Responds to a purchase-status broadcast. It sets the loaded book's buy status to 1 and refreshes
 * the countdown view. It then removes the hh view, with a fade when the activity reports enabled,
 * or at once otherwise.
 */
package com.baidu.shucheng.ui.bookdetail;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.nd.android.pandareader.dudu.R;

/**
 * Receives notification of purchase status
 */

class PurchaseStatusReceiver extends BroadcastReceiver {

    private final BookDetailActivity activity;

    PurchaseStatusReceiver(BookDetailActivity activity) {
        this.activity = activity;
    }


    @Override
    public void onReceive(Context context, Intent intent) {
        // The intent is never read, so any broadcast delivered to this receiver triggers the same
        // update.
        if (activity.bookInfo != null) {
            activity.bookInfo.setBuy_status(1);
        }
        if (activity.countDownView != null) {
            activity.countDownView.refresh();
        }
        View view = activity.findViewById(R.id.hh);
        if (view != null) {
            if (activity.isEnable()) {
                activity.animateFadeOut(view);
            } else {
                view.setVisibility(View.GONE);
            }
        }
    }
}
