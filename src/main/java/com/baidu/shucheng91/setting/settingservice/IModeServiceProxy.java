/*
 * Each call fills a pooled Parcel with the interface token and its arguments, makes a blocking
 * transact with code 1 (register) or 2 (refresh), and rethrows any exception written into the
 * reply.
 */
package com.baidu.shucheng91.setting.settingservice;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Sends IModeService calls to a remote binder with the codes ModeServiceStub reads.
 */
class IModeServiceProxy implements IModeService {

	private IBinder remote;

	IModeServiceProxy(IBinder iBinder) {
		this.remote = iBinder;
	}

	@Override
	public IBinder asBinder() {
		return remote;
	}

	@Override
	public void registerClient(ModeClient client) throws RemoteException {
		Parcel data = Parcel.obtain();
		Parcel reply = Parcel.obtain();
		try {
			data.writeInterfaceToken("com.baidu.shucheng91.setting.settingservice.ModeService");
			// A null client is sent as a null binder.
			data.writeStrongBinder(client != null ? client.asBinder() : null);
			remote.transact(1, data, reply, 0);
			reply.readException();
		} finally {
			// The finally block returns both parcels to the pool even when transact throws.
			reply.recycle();
			data.recycle();
		}
	}

	@Override
	public void requestModeRefresh() throws RemoteException {
		Parcel data = Parcel.obtain();
		Parcel reply = Parcel.obtain();
		try {
			data.writeInterfaceToken("com.baidu.shucheng91.setting.settingservice.ModeService");
			remote.transact(2, data, reply, 0);
			reply.readException();
		} finally {
			reply.recycle();
			data.recycle();
		}
	}
}
