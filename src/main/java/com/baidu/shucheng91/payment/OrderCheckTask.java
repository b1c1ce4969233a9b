/*
 * Background check of a single-book order. It requests the purchase URL built from the order id,
 * writes the response to a temp file, and branches on the result code. On code 5 it completes the
 * purchase on the flow, and a finally block applies chapter purchase params and coin updates even
 * when an earlier step throws. Any other code posts BindClickTask to the UI thread, shows a toast
 * and hides the waiting indicator.
 */
package com.baidu.shucheng91.payment;

import android.view.View;

import com.baidu.shucheng91.common.ResultMessage;
import com.baidu.shucheng91.common.ToastHelper;
import com.baidu.shucheng91.download.DownloadManager;
import com.baidu.shucheng91.zone.loder.ChapterAdvancer;
import com.nd.android.pandareader.dudu.R;
import com.nd.android.pandareaderlib.util.storage.StoragePaths;

import java.util.HashMap;

class OrderCheckTask implements Runnable {

    final SingleBookPayHelper flow;
    final String orderId;
    final View view;

    OrderCheckTask(SingleBookPayHelper flow, String orderId, View view) {
        this.flow = flow;
        this.orderId = orderId;
        this.view = view;
    }

    @Override
    public void run() {
        String path = StoragePaths.getWritableFilePath("/temp/download.xml");
        String url = flow.appendPosition(orderId);
        ResultMessage message = PaymentUtils.batchPurchase(url, null,
                path, false);
        if(message.getResultCode() == 5) {
            try {
                // Auto-pay skips the book download and the result screen; it only hides the
                // waiting indicator and dismisses the dialog.
                if (!flow.autoPay) {
                    flow.downloadBookIfNeeded();
                }
                flow.sendPurchaseBroadcast(flow.bookId);
                flow.onBuySuccess(message.getExtra());
                ToastHelper.showShortResId(R.string.jq);
                if (!flow.autoPay) {
                    // When downloads are not allowed, the retry dialog is posted to the UI thread
                    // instead of the result, and that dialog task hides the waiting indicator
                    // itself.
                    if(!DownloadManager.isDownloadAllowed()) {
                        flow.activity.runOnUiThread(new ShowRetryDialogTask(this, message));
                    } else {
                        flow.hideWaiting4();
                        flow.dismissDialog();
                        flow.showResult(message);
                    }
                } else {
                    flow.hideWaiting4();
                    flow.dismissDialog();
                }
            } finally {
                final HashMap<String, String> params = message.getParams();
                if(params != null && !params.isEmpty()) {
                    ChapterAdvancer.updatePurchaseStatus(flow.bookId, params);
                }
                flow.updateUserCoins(true, (int) message.getAmount(), message.getPoints());
            }
        } else {
            flow.activity.runOnUiThread(new BindClickTask(this));
            ToastHelper.showShortResId(R.string.rf);
            flow.hideWaiting4();
        }
    }
}
