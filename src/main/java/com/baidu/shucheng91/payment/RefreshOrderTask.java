/*
 * Re-runs the purchase through the pay URL of the flow's buyResult, with auth parameters added,
 * and on result code 5 completes the purchase much like OrderCheckTask. It differs in using the
 * passed orderId for the broadcast and the chapter status, and in showing no dialogs, toasts or
 * waiting changes. The result is shown only when not auto-paying and when downloads are allowed.
 */
package com.baidu.shucheng91.payment;

import com.baidu.shucheng.api.UrlBuilder;
import com.baidu.shucheng91.common.ResultMessage;
import com.baidu.shucheng91.download.DownloadManager;
import com.baidu.shucheng91.zone.loder.ChapterAdvancer;
import com.nd.android.pandareaderlib.util.storage.StoragePaths;

import java.util.HashMap;

class RefreshOrderTask implements Runnable {

    final String orderId;
    final SingleBookPayHelper flow;

    RefreshOrderTask(SingleBookPayHelper flow, String orderId) {
        this.flow = flow;
        this.orderId = orderId;
    }

    @Override
    public void run() {
        // Without a stored buyResult the task does nothing.
        if(flow.buyResult != null) {
            String url = UrlBuilder.withAuthParams(flow.buyResult.getPayUrl());
            String path = StoragePaths.getWritableFilePath("/temp/download.xml");
            ResultMessage message = PaymentUtils.batchPurchase(url, null,
                    path, false);
            // Other result codes are ignored without feedback.
            if(message.getResultCode() == 5) {
                try {
                    if (!flow.autoPay) {
                        flow.downloadBookIfNeeded();
                    }
                    flow.sendPurchaseBroadcast(orderId);
                    flow.onBuySuccess(message.getExtra());
                    if (!flow.autoPay) {
                        if ( DownloadManager.isDownloadAllowed() ) {
                            flow.showResult(message);
                        }
                    }
                } finally {
                    // Purchase params and coin updates are applied even if an earlier step in the
                    // try throws.
                    final HashMap<String, String> params = message.getParams();
                    if(params != null && !params.isEmpty()) {
                        ChapterAdvancer.updatePurchaseStatus(orderId, params);
                    }
                    flow.updateUserCoins(true, (int) message.getAmount(), message.getPoints());
                }
            }
        }
    }
}
