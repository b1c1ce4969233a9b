/*
 * Binds to the download service and exposes it as a DownloadServiceInterface, calling the
 * onServiceBound hook once the binder is converted.
 */
package com.baidu.shucheng91.download;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.nd.android.pandareaderlib.util.Logger;

public class DownloadServiceConnection implements ServiceConnection {

	private DownloadServiceInterface service;

	@Override
	public void onServiceConnected(ComponentName name, IBinder service) {
		Logger.trace();
		this.service = DownloadServiceStub.asInterface(service);
		onServiceBound();
	}

	@Override
	public void onServiceDisconnected(ComponentName name) {
		Logger.trace();
	}

	/**
	 * Empty hook for subclasses; it runs after getService starts returning the bound interface.
	 */
	public void onServiceBound() {

	}

	final public DownloadServiceInterface getService() {
		return service;
	}

}
