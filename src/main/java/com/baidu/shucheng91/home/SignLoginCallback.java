/*
 * On a successful login it opens SignActivity and finishes the dispatcher activity; if
 * DownloadManager reports unavailable, it only shows a toast and the activity stays open. On login
 * failure, it runs the base handling and then finishes the activity.
 */
package com.baidu.shucheng91.home;

import com.baidu.shucheng91.common.ToastHelper;
import com.baidu.shucheng91.download.DownloadManager;
import com.baidu.shucheng91.zone.account.LoginCallback;
import com.baidu.shucheng91.zone.personal.SignActivity;
import com.nd.android.pandareader.dudu.R;

/**
 * 签到
 *
 */
class SignLoginCallback extends LoginCallback {
	
	final SignDispatcherActivity activity;
	
	SignLoginCallback(SignDispatcherActivity activity){
		this.activity = activity;
	}

	@Override
	public void logined() {
		if(!DownloadManager.isAvailable()){
			ToastHelper.showShortResId(R.string.fy);
		}else{
			SignActivity.start(activity, "530");
			activity.finish();
		}

	}
	@Override
	public void loginFail(boolean full) {
		super.loginFail(full);
		activity.finish();
	}

}
