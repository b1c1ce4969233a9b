/*
 * Handles a single-book payment result. Only a successful auto-pay has an effect: it adds the book
 * to the shelf through the WebViewActionHandler that started the payment.
 */
package com.baidu.shucheng.ui.view.webview;

import android.text.TextUtils;

import com.baidu.shucheng91.common.ToastHelper;
import com.baidu.shucheng91.payment.PaymentCallback;
import com.baidu.shucheng91.payment.SingleBookPayHelper;
import com.nd.android.pandareader.dudu.R;

class PaymentResultCallback extends PaymentCallback {
    final PaymentRunnable owner;
    final SingleBookPayHelper payment;

    PaymentResultCallback(PaymentRunnable owner, SingleBookPayHelper payment) {
        this.owner = owner;
        this.payment = payment;
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onSuccess(String successMsg) {
        if (payment.isAutoPay()) {
            String outerOrderId = payment.getOrderId();
            // Without an order id the book is not added, and a toast is shown instead.
            if (TextUtils.isEmpty(outerOrderId)) {
                ToastHelper.showShortResId(R.string.ju);
            } else {
                // owner.owner is the WebViewActionHandler behind the PaymentRunnable.
                owner.owner.addToShelf(owner.bookId, owner.bookName, outerOrderId);
            }
        }
    }

    @Override
    public void onFailure(String failureMsg) {
    }

}
