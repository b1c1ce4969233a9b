/*
 * Listens for connectivity broadcasts and, when NetworkUtil reports a usable network, asks
 * DownloadResumer to restart stored downloads; otherwise it does nothing.
 */
package com.baidu.shucheng.netresume;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.baidu.shucheng.updatemgr.net.NetworkUtil;

final class ConnectivityReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		boolean available = NetworkUtil.isNetworkAvailable(context);
		if (available) {
			DownloadResumer.resumeDownloads(context);
		}
	}
}
