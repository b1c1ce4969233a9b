/*
 * Handler for the poll-result dialog's positive button; it calls the PaymentView listener's onShow
 * if one is set.
 */
package com.baidu.shucheng91.payment;

import android.content.DialogInterface;

class PayDismissListener implements DialogInterface.OnClickListener {

    final PollResultUiTask task;

    PayDismissListener(PollResultUiTask task) {
        this.task = task;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (this.task.owner.listener != null) {
            this.task.owner.listener.onShow();
        }
    }
}
