/*
 * When the single-book pay dialog is cancelled, unregisters the pay helper's listener.
 * PaymentDismissListener does the same when the dialog is dismissed, so either way of closing
 * releases it.
 */
package com.baidu.shucheng.ui.view.webview;

import android.content.DialogInterface;

import com.baidu.shucheng91.payment.SingleBookPayHelper;

class PaymentCancelListener implements DialogInterface.OnCancelListener {
    final PaymentRunnable owner;
    final SingleBookPayHelper payment;

    PaymentCancelListener(PaymentRunnable owner, SingleBookPayHelper payment) {
        this.owner = owner;
        this.payment = payment;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        if (payment != null) {
            payment.unregisterListener();
        }
    }
}
