/*
 * Applies account changes to ShareSetActivity's views. Message 1 switches the icon and button to
 * the logged-in look, and message 0 shows the user name stored in WeiboTokenStore. Each view is
 * null-checked, so a message arriving before initAccount binds the views changes nothing.
 */
package com.baidu.shucheng91.share;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.baidu.shucheng91.share.sina.WeiboTokenStore;
import com.nd.android.pandareader.dudu.R;

class ShareSetHandler extends Handler {

	final ShareSetActivity activity;
	
	ShareSetHandler(ShareSetActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 1:
			if (activity.statusIcon != null) {
				activity.statusIcon.setImageResource(R.drawable.ke);
			}
			if (activity.actionButton != null) {
				activity.actionButton.setText(activity.getString(R.string.zv));
			}
			break;
		case 0:
			if (activity.accountView != null) {
				activity.accountView.setText(WeiboTokenStore.loadUserName(activity));
				activity.accountView.setVisibility(View.VISIBLE);
			}
			break;
		}
	}
}
