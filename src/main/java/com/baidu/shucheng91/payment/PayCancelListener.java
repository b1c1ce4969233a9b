/*
 * Cancel handler for the poll-result dialog; cancelling calls the PaymentView listener's onBuy
 * when a listener is set.
 */
package com.baidu.shucheng91.payment;

import android.content.DialogInterface;

class PayCancelListener implements DialogInterface.OnCancelListener {

    final PollResultUiTask task;

    PayCancelListener(PollResultUiTask task) {
        this.task = task;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        if (this.task.owner.listener != null) {
            this.task.owner.listener.onBuy();
        }
    }
}
