/*
 * Closes the pay entry activity when message 0 arrives, which WXPayRespHandler posts 300 ms after
 * any WeChat response.
 */
package com.nd.android.pandareader.dudu.wxapi;

import android.os.Handler;
import android.os.Message;

class WXPayFinishHandler extends Handler {

	final WXPayEntryActivity activity;

    WXPayFinishHandler(WXPayEntryActivity activity) {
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
