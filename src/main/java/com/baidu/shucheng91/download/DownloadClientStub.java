/*
 * Makes the download callback interface callable across processes. asInterface picks the local
 * object or a Proxy, and onTransact turns each numbered call back into a method call on this
 * object. Proxy.call writes the interface token, then type and name, then any extra values, and
 * onTransact reads them back in the same order. Code 9 sends only the token.
 */
package com.baidu.shucheng91.download;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder side of IDownloadCallback: what DownloadManagerService tells a client about its tasks.
 * In the app's own process asInterface hands back the client object itself; across processes it
 * gives a proxy whose calls arrive in onTransact (codes 1 to 9 in the interface's order).
 */
public abstract class DownloadClientStub extends Binder implements IDownloadCallback {
    static final String DESCRIPTOR = "com.baidu.shucheng91.download.IDownloadCallback";

    public DownloadClientStub() {
        // Registers this object under DESCRIPTOR so that queryLocalInterface in the same process
        // returns it and no Proxy is made.
        attachInterface(this, DESCRIPTOR);
    }

    @Override
    public IBinder asBinder() {
        return this;
    }

    public static IDownloadCallback asInterface(IBinder obj) {
        if (obj == null) {
            return null;
        }
        IInterface local = obj.queryLocalInterface(DESCRIPTOR);
        if (local instanceof IDownloadCallback) {
            return (IDownloadCallback) local;
        }
        // No local object means the binder belongs to another process, so calls go through a
        // Proxy.
        return new Proxy(obj);
    }

    @Override
    protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        // Answers the standard descriptor query that Binder uses to name the interface.
        if (code == INTERFACE_TRANSACTION) {
            reply.writeString(DESCRIPTOR);
            return true;
        }
        // Unknown codes are passed to Binder's default handling, which returns false for any code
        // it does not know.
        if (code < 1 || code > 9) {
            return super.onTransact(code, data, reply, flags);
        }
        // Checks the interface token written by writeInterfaceToken in Proxy.call.
        data.enforceInterface(DESCRIPTOR);
        if (code == 9) {
            cancelAll();
        } else {
            // Type and name come first for codes 1 to 8, followed by any extra values, the same
            // order Proxy.call writes them.
            int type = data.readInt();
            String name = data.readString();
            switch (code) {
                case 1: startDownload(type, name); break;
                // Code 2 carries one int, while codes 3 and 4 carry longs (one for code 3, two for
                // code 4).
                case 2: startDownloadWithLimit(type, name, data.readInt()); break;
                case 3: updateProgress(type, name, data.readLong()); break;
                case 4: updateRange(type, name, data.readLong(), data.readLong()); break;
                case 5: pauseDownload(type, name); break;
                case 6: resumeDownload(type, name); break;
                case 7: cancelDownload(type, name); break;
                default: finishDownload(type, name); break;
            }
        }
        // Pairs with reply.readException on the calling side, which then finds no exception.
        reply.writeNoException();
        return true;
    }

    /** The client in another process, reached through its binder. */
    static final class Proxy implements IDownloadCallback {
        private final IBinder remote;

        Proxy(IBinder remote) {
            this.remote = remote;
        }

        @Override
        public IBinder asBinder() {
            return remote;
        }

        /**
         * Sends one call as a synchronous transaction; values are the extra arguments written
         * after type and name.
         */
        private void call(int code, int type, String name, long... values) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
                data.writeInterfaceToken(DESCRIPTOR);
                if (code != 9) {
                    data.writeInt(type);
                    data.writeString(name);
                    for (int i = 0; i < values.length; i++) {
                        // Only code 2 narrows its value to an int, matching the readInt in
                        // onTransact.
                        if (code == 2) data.writeInt((int) values[i]); else data.writeLong(values[i]);
                    }
                }
                // Flags 0 make this a two-way call: it waits until the other side has finished
                // onTransact.
                remote.transact(code, data, reply, 0);
                // Rethrows on this side any exception the other side wrote into the reply.
                reply.readException();
            } finally {
                // Both parcels go back to the pool in every case, including after a
                // RemoteException.
                reply.recycle();
                data.recycle();
            }
        }

        public void startDownload(int type, String name) throws RemoteException { call(1, type, name); }
        public void startDownloadWithLimit(int type, String name, int permille) throws RemoteException { call(2, type, name, permille); }
        public void updateProgress(int type, String name, long progress) throws RemoteException { call(3, type, name, progress); }
        public void updateRange(int type, String name, long current, long total) throws RemoteException { call(4, type, name, current, total); }
        public void pauseDownload(int type, String name) throws RemoteException { call(5, type, name); }
        public void resumeDownload(int type, String name) throws RemoteException { call(6, type, name); }
        public void cancelDownload(int type, String name) throws RemoteException { call(7, type, name); }
        public void finishDownload(int type, String name) throws RemoteException { call(8, type, name); }
        /**
         * Type and name are placeholders that call() does not write, because code 9 sends only the
         * token.
         */
        public void cancelAll() throws RemoteException { call(9, 0, null); }
    }
}
