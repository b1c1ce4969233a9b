/*
 * Closes WXPayEntryActivity on message 0, which WXPayResponseHandler queues 300 ms after a payment
 * response, and then posts message 1 to itself after another 300 ms.
 */
package com.nd.android.pandareader.wxapi;

import android.os.Handler;
import android.os.Message;

class WXPayHandler extends Handler {

    final WXPayEntryActivity activity;

    WXPayHandler(WXPayEntryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            case 0:
                activity.finish();
                sendEmptyMessageDelayed(1, 300);
                break;
        }
    }
}
