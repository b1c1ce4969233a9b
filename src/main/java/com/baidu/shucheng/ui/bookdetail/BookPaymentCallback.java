/*
 * Receives payment results. After a successful payment it opens the reader, but only when the
 * activity's isEpubBook flag is set; start and failure do nothing.
 */
package com.baidu.shucheng.ui.bookdetail;

import com.baidu.shucheng91.payment.PaymentCallback;

/**
 * Payment callback for EPUB books
 */

class BookPaymentCallback extends PaymentCallback {

    private final BookDetailActivity activity;

    BookPaymentCallback(BookDetailActivity activity) {
        this.activity = activity;
    }


    @Override
    public void onStart() {
        // ignore
    }


    /**
     * The bookId argument is not used. The activity's flag, read when the callback fires, decides
     * whether the reader opens.
     */
    @Override
    public void onSuccess(String bookId) {
        // Automatically open book after payment.
        if (activity.isEpubBook) {
            activity.openBookReader();
        }
    }


    @Override
    public void onFailure(String reason) {
    }
}
