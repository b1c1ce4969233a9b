/*
 * Click handler set on the loading view after a successful poll; tapping it calls the listener's
 * onBuy when one is set.
 */
package com.baidu.shucheng91.payment;

import android.view.View;

class RetryPayClickListener implements View.OnClickListener {

    final PollResultUiTask task;

    RetryPayClickListener(PollResultUiTask task) {
        this.task = task;
    }

    @Override
    public void onClick(View v) {
        if (this.task.owner.listener != null) {
            this.task.owner.listener.onBuy();
        }
    }
}
