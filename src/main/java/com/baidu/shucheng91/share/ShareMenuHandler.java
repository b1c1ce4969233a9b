/*
 * Message 0 shows ShareMenuActivity's menu dialog if it exists; any other message goes to the
 * default Handler handling.
 */
package com.baidu.shucheng91.share;

import android.os.Handler;
import android.os.Message;

class ShareMenuHandler extends Handler {
	final ShareMenuActivity activity;
	ShareMenuHandler(ShareMenuActivity activity) {
		this.activity = activity;
	}
	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 0:
			if (activity.menuDialog != null) {
				activity.menuDialog.show();
			}
			break;
		default:
			super.handleMessage(msg);
		}
	}
}
