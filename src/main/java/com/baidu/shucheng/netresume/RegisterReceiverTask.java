/*
 * Posted by DownloadResumer.scheduleRegister to the main looper; registers the shared connectivity
 * receiver for connectivity-change broadcasts on the captured context.
 */
package com.baidu.shucheng.netresume;

import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

final class RegisterReceiverTask implements Runnable {

	final Context context;

	RegisterReceiverTask(Context context) {
		this.context = context;
	}

	@Override
	public void run() {
		IntentFilter filter = new IntentFilter(
				ConnectivityManager.CONNECTIVITY_ACTION);
		context.registerReceiver(DownloadResumer.connectivityReceiver, filter);
	}
}
