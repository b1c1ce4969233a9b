/*
 * When the single-book pay dialog is dismissed, unregisters the pay helper's listener.
 * PaymentCancelListener does the same on cancel, so either way of closing releases it.
 */
package com.baidu.shucheng.ui.view.webview;

import android.content.DialogInterface;

import com.baidu.shucheng91.payment.SingleBookPayHelper;

class PaymentDismissListener implements DialogInterface.OnDismissListener {
    final PaymentRunnable owner;
    final SingleBookPayHelper payment;

    PaymentDismissListener(PaymentRunnable owner, SingleBookPayHelper payment) {
        this.owner = owner;
        this.payment = payment;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        if (payment != null) {
            payment.unregisterListener();
        }
    }

}
