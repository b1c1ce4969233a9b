/*
 * Passes each login broadcast to its AccountFragment, showing the waiting dialog first so
 * handleLoginResult and its callbacks can hide it.
 */
package com.baidu.shucheng.ui.account;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class LoginStateReceiver extends BroadcastReceiver {
	final AccountFragment owner;

	LoginStateReceiver(AccountFragment owner) {
		this.owner = owner;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		owner.showWaitingDialog(false, 0);
		owner.handleLoginResult(intent);
	}
}
