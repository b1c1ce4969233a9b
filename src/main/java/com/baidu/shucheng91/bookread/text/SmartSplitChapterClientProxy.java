/*
 * Client-side SplitClient that forwards each callback to a remote object over the stored binder.
 * Each call writes the SplitClient descriptor and one int into a pooled Parcel, sends it with a
 * fixed transaction code, rethrows any exception the remote side wrote into the reply, and
 * recycles both parcels in finally.
 */
package com.baidu.shucheng91.bookread.text;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

class SmartSplitChapterClientProxy implements SplitClient {
    private IBinder binder;

    SmartSplitChapterClientProxy(IBinder remote) {
        this.binder = remote;
    }

    @Override
    public IBinder asBinder() {
        return this.binder;
    }

    @Override
    public void onProgress(int progress) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("com.baidu.shucheng91.bookread.text.SmartSplitChapterClient");
            data.writeInt(progress);
            // Code 1 is progress and code 2 is status; flags 0 makes the call block until the
            // reply arrives.
            this.binder.transact(1, data, reply, 0);
            reply.readException();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    @Override
    public void onStatus(int status) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("com.baidu.shucheng91.bookread.text.SmartSplitChapterClient");
            data.writeInt(status);
            this.binder.transact(2, data, reply, 0);
            reply.readException();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }
}
