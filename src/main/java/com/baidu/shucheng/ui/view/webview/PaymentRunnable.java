/*
 * Runs a single-book purchase for WebViewActionHandler, which posts this runnable to the WebView.
 * The handler's context must be an Activity, or the cast below throws.
 */
package com.baidu.shucheng.ui.view.webview;

import android.app.Activity;

import com.baidu.shucheng91.payment.SingleBookPayHelper;

class PaymentRunnable implements Runnable {
    final WebViewActionHandler owner;
    final String bookId;
    final String bookName;
    final String siteId;
    final int position;

    PaymentRunnable(WebViewActionHandler owner, String bid, String bookName, String siteId, int position) {
        this.owner = owner;
        this.bookId = bid;
        this.bookName = bookName;
        this.siteId = siteId;
        this.position = position;
    }

    @Override
    public void run() {
        final SingleBookPayHelper helper = new SingleBookPayHelper((Activity) owner.context, bookId, bookName, siteId,
                false);
        // Result, dismiss and cancel listeners are all attached before startPay so that they are
        // in place when it runs. Cancel and dismiss both unregister the helper's listener.
        helper.setResultListener(new PaymentResultCallback(this, helper));
        helper.setPosition(position);
        helper.setDismissListener(new PaymentDismissListener(this, helper));
        helper.setCancelListener(new PaymentCancelListener(this, helper));

        helper.startPay();
    }
}
