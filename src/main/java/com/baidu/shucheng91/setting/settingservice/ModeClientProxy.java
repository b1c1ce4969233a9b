/*
 * Client-side proxy for a ModeClient in another process: onModeChanged sends transaction 1 with
 * the ModeClient interface token and waits for the reply.
 */
package com.baidu.shucheng91.setting.settingservice;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

class ModeClientProxy implements ModeClient {

	private IBinder remote;

	ModeClientProxy(IBinder iBinder) {
		this.remote = iBinder;
	}

	@Override
	public IBinder asBinder() {
		return remote;
	}

	@Override
	public void onModeChanged() throws RemoteException {
		Parcel data = Parcel.obtain();
		Parcel reply = Parcel.obtain();
		try {
			data.writeInterfaceToken("com.baidu.shucheng91.setting.settingservice.ModeClient");
			remote.transact(1, data, reply, 0);
			// Rethrows any exception the remote side wrote. The finally block recycles both
			// parcels even in that case.
			reply.readException();
		} finally {
			reply.recycle();
			data.recycle();
		}
	}
}
