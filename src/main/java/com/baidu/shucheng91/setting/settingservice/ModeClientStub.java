/*
 * Receiving side of the ModeClient binder interface, with asInterface turning an IBinder into a
 * ModeClient. Transaction 1 checks the interface token and calls the subclass's onModeChanged,
 * matching what ModeClientProxy sends.
 */
package com.baidu.shucheng91.setting.settingservice;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract class ModeClientStub extends Binder implements ModeClient {

	public static ModeClient asInterface(IBinder iBinder) {
		ModeClient result;
		ModeClient proxy;
		if (iBinder == null) {
			result = null;
		} else {
			IInterface queryLocalInterface;
			queryLocalInterface = iBinder.queryLocalInterface("com.baidu.shucheng91.setting.settingservice.ModeClient");
			// A binder whose local interface is a ModeClient is used directly, any other binder is
			// wrapped in a ModeClientProxy, and a null binder gives null.
			if (queryLocalInterface != null && (queryLocalInterface instanceof ModeClient)) {
				proxy = (ModeClient) queryLocalInterface;
			}else {
				proxy = new ModeClientProxy(iBinder);
			}
			result = proxy;
		}
		return result;
	}

	@Override
	public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
		switch (code) {
		default:
			return super.onTransact(code, data, reply, flags);
		case INTERFACE_TRANSACTION:
			// Answers the standard descriptor query with the same token that the proxy writes.
			reply.writeString("com.baidu.shucheng91.setting.settingservice.ModeClient");
			return true;
		case 1:
			data.enforceInterface("com.baidu.shucheng91.setting.settingservice.ModeClient");
			onModeChanged();
			reply.writeNoException();
			return true;
		}
	}
}
