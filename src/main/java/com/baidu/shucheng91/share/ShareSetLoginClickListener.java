/*
 * Toggles the Weibo login from the settings button, always reloading the token from
 * WeiboTokenStore first. With a valid session it logs out, resets the views to the logged-out
 * look, shows a toast and hides the waiting indicator itself. Otherwise it calls
 * WeiboShare.loginAndShare when the network is available. When offline, checkNetwork hides the
 * indicator instead.
 */
package com.baidu.shucheng91.share;

import android.view.View;

import com.baidu.shucheng91.common.ToastHelper;
import com.baidu.shucheng91.share.sina.WeiboTokenStore;
import com.baidu.shucheng91.share.weibo.WeiboShare;
import com.nd.android.pandareader.dudu.R;

class ShareSetLoginClickListener implements View.OnClickListener {

	final ShareSetActivity activity;
	
	ShareSetLoginClickListener(ShareSetActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		activity.showWaiting(true, 1);
		
		activity.accessToken = WeiboTokenStore.loadToken(activity);
		if (activity.accessToken.isSessionValid()) {
			WeiboShare.logout(activity, false);
			activity.accessToken = null;
			
			activity.statusIcon.setImageResource(R.drawable.kf);
			activity.accountView.setText("");
			activity.accountView.setVisibility(View.GONE);
			activity.actionButton.setText(activity.getString(R.string.c1));
			ToastHelper.showShort(activity.getString(R.string.zz));
			activity.hideWaiting();
		} else {
			if (activity.checkNetwork()) {
				WeiboShare.loginAndShare(activity, null);
			}
		}
	}
}
