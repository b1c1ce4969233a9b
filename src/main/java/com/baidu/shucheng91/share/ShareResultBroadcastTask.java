/*
 * Sends a SharePopupMenu2.SHARE_SUCC_ACTION broadcast through LocalBroadcastManager, so only
 * receivers inside this app process get it. ShareResultActivity posts it with a 500 ms delay.
 */
package com.baidu.shucheng91.share;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

class ShareResultBroadcastTask implements Runnable {

	final ShareResultActivity activity;
	
	ShareResultBroadcastTask(ShareResultActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void run() {
		Intent intent = new Intent(SharePopupMenu2.SHARE_SUCC_ACTION);
		LocalBroadcastManager.getInstance(activity).sendBroadcast(intent);
	}
}
