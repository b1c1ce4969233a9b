/*
 * Runs a two-step close for WXEntryActivity. Message 0 finishes the activity and schedules message
 * 1, which 300 ms later closes any ShareActivity left on the stack; other codes are ignored.
 */
package com.nd.android.pandareader.wxapi;

import android.os.Handler;
import android.os.Message;

class WXEntryHandler extends Handler {

    final WXEntryActivity activity;

    WXEntryHandler(WXEntryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 0:
                activity.finish();
                sendEmptyMessageDelayed(1, 300);
                break;
            case 1:
                activity.closeShareActivity();
                break;
        }
    }
}
