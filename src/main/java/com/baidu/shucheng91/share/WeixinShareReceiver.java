/*
 * Handles the wei_xin_share_code broadcast after a WeChat share. It posts the dialog dismissal and
 * unregisters itself when not landscape. When the wei_xin_action_scu extra is true outside the
 * reader, it reports the share at once in portrait, or after one second through
 * WeixinShareRetryRunnable in landscape.
 */
package com.baidu.shucheng91.share;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class WeixinShareReceiver extends BroadcastReceiver {
	final SharePopupMenu popup;
	WeixinShareReceiver(SharePopupMenu popup) {
		this.popup = popup;
	}
	@Override
	public void onReceive(Context context, Intent intent) {
		 popup.animateShow();
		if (intent != null) {
			if (popup.activity != null && !popup.activity.isFinishing()) {
				if (!popup.landscape) {
					popup.activity.unregisterReceiver(popup.shareReceiver);
				}
			}
			if (intent.getAction().equals("wei_xin_share_code") 
					&& intent.getBooleanExtra("wei_xin_action_scu", false)
					&& !popup.inReader) {
				if (!popup.landscape) {
					popup.fetchShareInfo(popup.buildShareUrl(popup.shareData.getShareUrl(), popup.shareData.getResourceId(), 1, SharePopupMenu.shareType));
				} else {
					popup.postDelayed(new WeixinShareRetryRunnable(this), 1000);
				}
			}
		}
	}
}
