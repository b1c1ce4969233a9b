/*
 * Posted by BdwxResponse onto an activity's UI thread to open LoginActivity from that activity.
 */
package com.baidu.shucheng.response;

import com.baidu.shucheng.ui.account.LoginActivity;
import com.baidu.shucheng91.BaseActivity;

class LoginRunnable implements Runnable {

	final BdwxResponse response;
	final BaseActivity activity;

	LoginRunnable(BdwxResponse response, BaseActivity activity) {
		this.response = response;
		this.activity = activity;
	}

	@Override
	public void run() {
		LoginActivity.start(activity);
	}
}
