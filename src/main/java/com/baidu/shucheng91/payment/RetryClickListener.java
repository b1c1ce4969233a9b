/*
 * Positive button of the retry dialog; it shows the purchase result that ShowRetryDialogTask kept
 * from the order check.
 */
package com.baidu.shucheng91.payment;

import android.content.DialogInterface;

class RetryClickListener implements DialogInterface.OnClickListener {

    final ShowRetryDialogTask parent;

    RetryClickListener(ShowRetryDialogTask parent) {
        this.parent = parent;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        parent.task.flow.showResult(parent.message);
    }
}
