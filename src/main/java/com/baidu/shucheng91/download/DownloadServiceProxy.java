/*
 * Client side of the download service binder. Each method writes the interface token and its
 * arguments into a Parcel, sends a blocking transaction with a fixed code, rethrows any remote
 * exception from the reply, and recycles both parcels. The codes 1 to 7 and the argument order
 * must match the cases in DownloadServiceStub.onTransact, which reads them back in the same order.
 */
package com.baidu.shucheng91.download;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

class DownloadServiceProxy implements DownloadServiceInterface {

	private IBinder remote;

	DownloadServiceProxy(IBinder remote) {
		this.remote = remote;
	}

	@Override
	public IBinder asBinder() {
		return remote;
	}

	@Override
	public void registerCallback(IDownloadCallback cb) throws RemoteException {
		Parcel _data = Parcel.obtain();
		Parcel _reply = Parcel.obtain();
		try {
			// The token must equal the descriptor the stub checks with enforceInterface, or the
			// call is rejected on the service side.
			_data.writeInterfaceToken("com.baidu.shucheng91.download.DownloadService");
			// A null callback is sent as a null binder.
			_data.writeStrongBinder((cb != null ? cb.asBinder() : null));
			// Flag 0 makes this a two-way call that waits for the service to reply.
			remote.transact(1, _data,
					_reply, 0);
			// Rethrows an exception the service wrote into the reply in place of writeNoException.
			_reply.readException();
		} finally {
			// Parcels come from a pool, so both are recycled even when transact or readException
			// throws.
			_reply.recycle();
			_data.recycle();
		}
	}

	@Override
	public void cancelTask(int type, String guid) throws RemoteException {
		Parcel _data = Parcel.obtain();
		Parcel _reply = Parcel.obtain();
		try {
			_data.writeInterfaceToken("com.baidu.shucheng91.download.DownloadService");
			_data.writeInt(type);
			_data.writeString(guid);
			remote.transact(2, _data, _reply,
					0);
			_reply.readException();
		} finally {
			_reply.recycle();
			_data.recycle();
		}
	}

	@Override
	public void deleteTask(int type, String guid) throws RemoteException {
		Parcel _data = Parcel.obtain();
		Parcel _reply = Parcel.obtain();
		try {
			_data.writeInterfaceToken("com.baidu.shucheng91.download.DownloadService");
			_data.writeInt(type);
			_data.writeString(guid);
			remote.transact(3, _data, _reply,
					0);
			_reply.readException();
		} finally {
			_reply.recycle();
			_data.recycle();
		}
	}

	@Override
	public void startTask(int type, String guid, String url, String desPath)
			throws RemoteException {
		Parcel _data = Parcel.obtain();
		Parcel _reply = Parcel.obtain();
		try {
			_data.writeInterfaceToken("com.baidu.shucheng91.download.DownloadService");
			// The order type, guid, url, desPath matches the four reads in the stub's case 4.
			_data.writeInt(type);
			_data.writeString(guid);
			_data.writeString(url);
			_data.writeString(desPath);
			remote.transact(4, _data, _reply,
					0);
			_reply.readException();
		} finally {
			_reply.recycle();
			_data.recycle();
		}
	}

	@Override
	public void pauseTask(int type, String guid) throws RemoteException {
		Parcel _data = Parcel.obtain();
		Parcel _reply = Parcel.obtain();
		try {
			_data.writeInterfaceToken("com.baidu.shucheng91.download.DownloadService");
			_data.writeInt(type);
			_data.writeString(guid);
			remote.transact(5, _data, _reply, 0);
			_reply.readException();
		} finally {
			_reply.recycle();
			_data.recycle();
		}
	}

	@Override
	public void addTask(IDownloadData taskInfo) throws RemoteException {
		Parcel _data = Parcel.obtain();
		Parcel _reply = Parcel.obtain();
		try {
			_data.writeInterfaceToken("com.baidu.shucheng91.download.DownloadService");
			_data.writeStrongBinder((taskInfo != null ? taskInfo.asBinder() : null));
			remote.transact(6, _data, _reply, 0);
			_reply.readException();
		} finally {
			_reply.recycle();
			_data.recycle();
		}
	}

	@Override
	public boolean isDownloading(String guid) throws RemoteException {
		Parcel _data = Parcel.obtain();
		Parcel _reply = Parcel.obtain();
		boolean _result;
		try {
			_data.writeInterfaceToken("com.baidu.shucheng91.download.DownloadService");
			_data.writeString(guid);
			remote.transact(7, _data, _reply,
					0);
			_reply.readException();
			// The stub writes 1 for true and 0 for false; any non-zero int reads as true.
			_result = (0 != _reply.readInt());
		} finally {
			_reply.recycle();
			_data.recycle();
		}
		return _result;
	}

}
