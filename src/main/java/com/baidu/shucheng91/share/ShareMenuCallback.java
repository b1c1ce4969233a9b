/*
 * Answers the tip shown by ShareMenuActivity: confirming calls launchSmsApp, while cancelling or
 * pressing Back finishes the activity.
 */
package com.baidu.shucheng91.share;

import android.view.KeyEvent;

import com.baidu.shucheng91.tips.TipCallback;

class ShareMenuCallback implements TipCallback {
	final ShareMenuActivity activity;
	ShareMenuCallback(ShareMenuActivity activity) {
		this.activity = activity;
	}
	@Override
	public void onConfirm() {
		activity.launchSmsApp();
	}

	@Override
	public void onCancel() {
		activity.finish();
	}

	@Override
	public void onKey(int req, KeyEvent event) {
		// Only the Back key code is handled; other keys are ignored.
		switch (req) {
			case KeyEvent.KEYCODE_BACK:
				activity.finish();
				break;
		}
	}
}
