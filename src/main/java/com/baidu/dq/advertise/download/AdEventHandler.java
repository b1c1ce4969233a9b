/*
 * Handler on a given looper that turns messages into reports for one downloader's ad. A what value
 * of 1 reports a download and gives the ad to the package receiver to watch for its install. A
 * what value of 2 reports an app open.
 */
package com.baidu.dq.advertise.download;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

class AdEventHandler extends Handler {

    final AppDownloader adTask;

    AdEventHandler(AppDownloader in, Looper looper) {
        super(looper);
        adTask = in;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        if (msg.what == 1) {
            AdReporter.reportDownload(adTask.context, adTask.ad);
            // 将待监控广告放进receiver
            PackageReceiverManager.getInstance().getReceiver().setPendingAd(adTask.ad);
        }
        if (msg.what == 2) {
            AdReporter.reportOpenApp(adTask.context, adTask.ad);
        }

    }
}
