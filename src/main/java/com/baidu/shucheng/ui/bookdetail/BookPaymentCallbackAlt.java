/*
 * Same behaviour as BookPaymentCallback: success opens the reader only when the activity's
 * isEpubBook flag is set, and start and failure are ignored.
 */
package com.baidu.shucheng.ui.bookdetail;

import com.baidu.shucheng91.payment.PaymentCallback;

/**
 * Callback after purchasing book
 */

class BookPaymentCallbackAlt extends PaymentCallback {

    private final BookDetailActivity activity;

    BookPaymentCallbackAlt(BookDetailActivity activity) {
        this.activity = activity;
    }


    @Override
    public void onStart() {
        // ignore
    }


    /**
     * The bookId passed in is ignored; the activity's current state decides.
     */
    @Override
    public void onSuccess(String bookId) {
        // Open books directly
        if (activity.isEpubBook) {
            activity.openBookReader();
        }
    }


    @Override
    public void onFailure(String msg) {
    }
}
