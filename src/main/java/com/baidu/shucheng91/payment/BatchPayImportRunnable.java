/*
 * Background task that submits a batch purchase for the given path and writes the response to a
 * temp download file. On result code 5 it broadcasts the purchased ids, notifies the listener,
 * hides the waiting state, closes the dialog and starts downloads, and then updates the coin
 * balances. Any other code sets the click listener back on the UI thread, shows a toast and hides
 * the waiting state.
 */
package com.baidu.shucheng91.payment;

import android.view.View;

import com.baidu.shucheng91.common.ResultMessage;
import com.baidu.shucheng91.common.ToastHelper;
import com.nd.android.pandareaderlib.util.storage.StoragePaths;
import com.nd.android.pandareader.dudu.R;

class BatchPayImportRunnable implements Runnable {

    final View view;

    final BatchPayPage page;

    final String path;

    BatchPayImportRunnable(BatchPayPage batchPayPage, String path, View view) {
        this.page = batchPayPage;
        this.path = path;
        this.view = view;
    }

    @Override
    public void run() {
        String writableFilePath = StoragePaths.getWritableFilePath("/temp/download.xml");
        ResultMessage resultMessage = PaymentUtils.batchPurchase(this.path, null, writableFilePath, false);
        // Only code 5 takes the success path; every other code, whatever its value, goes to the
        // else branch.
        if (resultMessage.getResultCode() == 5) {
            try {
                this.page.refreshBookList(resultMessage.getItems());
                this.page.notifyListenerOnUi(this.page.extractBookIds(resultMessage.getItems()));
                this.page.hideWaiting4();
                this.page.dismissDialog();
                this.page.processResult(resultMessage, true);
            } finally {
                // Kept in finally so the balances from the response are applied even if a UI step
                // above throws.
                this.page.updateUserCoins(true, (int) resultMessage.getAmount(), resultMessage.getPoints());
            }
        } else {
            // The view is changed only on the UI thread, so the listener is set back through
            // runOnUiThread.
            this.page.activity.runOnUiThread(new BatchPayClickBinder(this));
            ToastHelper.showShortResId(R.string.rf);
            this.page.hideWaiting4();
        }
    }
}
