/*
 * Service side of the download service binder. Subclasses implement DownloadServiceInterface, and
 * onTransact decodes each incoming transaction code into the matching method call. asInterface
 * gives clients either the local object or a DownloadServiceProxy, depending on whether the binder
 * lives in their process.
 */
package com.baidu.shucheng91.download;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract class DownloadServiceStub extends Binder implements
		DownloadServiceInterface {
	@Override
	public IBinder asBinder() {
		return this;
	}

	public DownloadServiceStub() {
		// Registering this object under the descriptor lets queryLocalInterface return it directly
		// for same-process callers.
		this.attachInterface(this, "com.baidu.shucheng91.download.DownloadService");
	}

	public static DownloadServiceInterface asInterface(IBinder obj) {
		// A null binder yields null rather than a proxy.
		if (obj == null) {
			return null;
		}
		IInterface iin = obj
				.queryLocalInterface("com.baidu.shucheng91.download.DownloadService");
		if (iin != null && iin instanceof DownloadServiceInterface) {
			return (DownloadServiceInterface) iin;
		}
		// A remote binder is wrapped so that calls are marshalled through transact.
		return new DownloadServiceProxy(obj);
	}

	@Override
	public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
			throws RemoteException {
		switch (code) {
		// Answers descriptor queries from the binder framework with the same string the proxy
		// writes as its token.
		case INTERFACE_TRANSACTION: {
			reply.writeString("com.baidu.shucheng91.download.DownloadService");
			return true;
		}
		case 1: {
			data.enforceInterface("com.baidu.shucheng91.download.DownloadService");
			IDownloadCallback _arg0;
			_arg0 = DownloadClientStub.asInterface(data.readStrongBinder());
			this.registerCallback(_arg0);
			reply.writeNoException();
			return true;
		}
		case 2: {
			data.enforceInterface("com.baidu.shucheng91.download.DownloadService");
			int _arg0;
			// Reads follow the proxy's write order: the int type first, then the guid string.
			_arg0 = data.readInt();
			String _arg1;
			_arg1 = data.readString();
			this.cancelTask(_arg0, _arg1);
			reply.writeNoException();
			return true;
		}
		case 3: {
			data.enforceInterface("com.baidu.shucheng91.download.DownloadService");
			int _arg0;
			_arg0 = data.readInt();
			String _arg1;
			_arg1 = data.readString();
			this.deleteTask(_arg0, _arg1);
			reply.writeNoException();
			return true;
		}
		case 4: {
			data.enforceInterface("com.baidu.shucheng91.download.DownloadService");
			int _arg0;
			_arg0 = data.readInt();
			String _arg1;
			_arg1 = data.readString();
			String _arg2;
			_arg2 = data.readString();
			String _arg3;
			_arg3 = data.readString();
			this.startTask(_arg0, _arg1, _arg2, _arg3);
			reply.writeNoException();
			return true;
		}
		case 5: {
			data.enforceInterface("com.baidu.shucheng91.download.DownloadService");
			int _arg0;
			_arg0 = data.readInt();
			String _arg1;
			_arg1 = data.readString();
			this.pauseTask(_arg0, _arg1);
			reply.writeNoException();
			return true;
		}
		case 6: {
			data.enforceInterface("com.baidu.shucheng91.download.DownloadService");
			IDownloadData _arg0;
			_arg0 = DownloadDataStub.asInterface(data.readStrongBinder());
			this.addTask(_arg0);
			reply.writeNoException();
			return true;
		}
		case 7: {
			data.enforceInterface("com.baidu.shucheng91.download.DownloadService");
			String _arg0;
			_arg0 = data.readString();
			boolean _result = this.isDownloading(_arg0);
			reply.writeNoException();
			// Booleans travel as 1 or 0, matching the proxy's non-zero check.
			reply.writeInt(_result ? 1 : 0);
			return true;
		}
		}
		// Unknown codes fall back to Binder's default handling.
		return super.onTransact(code, data, reply, flags);
	}

}
