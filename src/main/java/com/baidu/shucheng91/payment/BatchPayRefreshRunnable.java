/*
 * Background price check for the batch dialog. It stores a fresh purchase result in the page and
 * branches on the result code. Codes -90 and 6 close the dialog with a fixed toast. Code 5 closes
 * it, toasts the server description and reports the purchased ids. Any other code refreshes the
 * coin balances and shows the dialog on the UI thread.
 */
package com.baidu.shucheng91.payment;

import com.baidu.shucheng.api.UrlBuilder;
import com.baidu.shucheng91.common.ToastHelper;
import com.nd.android.pandareader.dudu.R;

class BatchPayRefreshRunnable implements Runnable {

    final BatchPayPage page;

    BatchPayRefreshRunnable(BatchPayPage batchPayPage) {
        this.page = batchPayPage;
    }

    @Override
    public void run() {
        this.page.buyResult = PaymentUtils.checkBuy(this.page.buildPayUrl(UrlBuilder.getBookCollectionUrl(this.page.bookId, this.page.bookIds, this.page.payKey)));
        int resultCode = this.page.buyResult.getResultCode();
        if (resultCode == -90) {
            this.page.dismissDialog();
            ToastHelper.showShortResId(R.string.a01);
        } else if (resultCode == 6) {
            this.page.dismissDialog();
            ToastHelper.showShortResId(R.string.zu);
        } else if (resultCode == 5) {
            this.page.dismissDialog();
            ToastHelper.showShort(this.page.buyResult.getDescription());
            this.page.notifyListenerOnUi(this.page.extractBookIds(this.page.buyResult.getItems()));
        } else {
            this.page.refreshUserCoins(this.page.buyResult);
            this.page.activity.runOnUiThread(new BatchPayShowRunnable(this));
        }
        // Posted after each branch so the waiting indicator shown by onPayStateChanged is hidden.
        this.page.activity.runOnUiThread(new BatchPayHideWaitingRunnable(this));
    }
}
