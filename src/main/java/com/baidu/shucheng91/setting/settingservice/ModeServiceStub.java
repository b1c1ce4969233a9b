/*
 * Receiving side of the ModeService binder interface: incoming transactions are decoded and passed
 * to the subclass's registerClient and requestModeRefresh. asInterface returns the local object
 * within the same process, or an IModeServiceProxy over the binder otherwise.
 */
package com.baidu.shucheng91.setting.settingservice;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract class ModeServiceStub extends Binder implements IModeService {
	
	public ModeServiceStub() {
		// Attaching the descriptor lets queryLocalInterface on this binder return the object
		// itself, so asInterface skips the proxy within the process.
		this.attachInterface(this, "com.baidu.shucheng91.setting.settingservice.ModeService");
	}

	public static IModeService asInterface(IBinder iBinder) {
		IModeService iModeService;
		if (iBinder == null)
			iModeService = null;
		else {
			IInterface anInterface = iBinder.queryLocalInterface("com.baidu.shucheng91.setting.settingservice.ModeService");
			if (anInterface != null
					&& (anInterface instanceof IModeService))
				iModeService = ((IModeService) anInterface);
			else
				iModeService = new IModeServiceProxy(iBinder);
		}
		return iModeService;
	}

	@Override
	public IBinder asBinder() {
		return this;
	}

	@Override
	public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
			throws RemoteException {
		boolean flag;
		switch (code) {
		default:
			// Unknown codes fall through to Binder's default handling.
			flag = super.onTransact(code, data, reply, flags);
			break;
		case 1:
			data.enforceInterface("com.baidu.shucheng91.setting.settingservice.ModeService");
			// The caller's binder is wrapped through ModeClientStub.asInterface, so registerClient
			// receives a ModeClient it can call back with onModeChanged, or null if the binder was
			// null.
			ModeClient client = ModeClientStub.asInterface(
					data.readStrongBinder());
			registerClient(client);
			reply.writeNoException();
			flag = true;
			break;
		case 2:
			data.enforceInterface("com.baidu.shucheng91.setting.settingservice.ModeService");
			// Transaction 2 carries nothing but the token and returns no value.
			requestModeRefresh();
			reply.writeNoException();
			flag = true;
			break;
		case INTERFACE_TRANSACTION:
			reply.writeString("com.baidu.shucheng91.setting.settingservice.ModeService");
			flag = true;
			break;
		}
		return flag;
	}
}
