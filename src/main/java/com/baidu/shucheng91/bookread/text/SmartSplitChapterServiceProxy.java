/*
 * Packs each SmartSplitChapterService call into a Parcel headed by the interface token and sends
 * it as a blocking binder transaction. Codes 1 to 4 stand for register, start, stop and reset. Any
 * exception in the reply is thrown again here.
 */
package com.baidu.shucheng91.bookread.text;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Client side of SmartSplitChapterService for a service in another process: each call is one
 * two-way transaction with the codes SmartSplitChapterServiceStub.onTransact reads.
 */
class SmartSplitChapterServiceProxy implements SmartSplitChapterService {
    /**
     * Must match the token the receiving stub checks, or the call is refused.
     */
    private static final String DESCRIPTOR = "com.baidu.shucheng91.bookread.text.SmartSplitChapterService";
    private IBinder binder;

    SmartSplitChapterServiceProxy(IBinder remote) {
        this.binder = remote;
    }

    @Override
    public IBinder asBinder() {
        return this.binder;
    }

    @Override
    public void registerClient(SplitClient client) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(DESCRIPTOR);
            // A null client is sent as a null binder instead of failing here.
            data.writeStrongBinder(client != null ? client.asBinder() : null);
            // Flag 0 makes the call two-way, so it blocks until the service replies.
            this.binder.transact(1, data, reply, 0);
            // Rethrows an exception the service wrote into the reply.
            reply.readException();
        } finally {
            // Both parcels go back to the pool even when transact throws.
            reply.recycle();
            data.recycle();
        }
    }

    @Override
    public void startSplit() throws RemoteException {
        call(2);
    }

    @Override
    public void stopSplit() throws RemoteException {
        call(3);
    }

    @Override
    public void resetSplit() throws RemoteException {
        call(4);
    }

    /**
     * Shared path for the calls with no arguments: only the token is written.
     */
    private void call(int code) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(DESCRIPTOR);
            this.binder.transact(code, data, reply, 0);
            reply.readException();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }
}
