/*
 * Binder stub for the split client interface. asInterface turns an IBinder into a SplitClient, and
 * onTransact unpacks incoming calls 1 and 2 into onProgress and onStatus. The descriptor string
 * must match on both sides, since every call checks it.
 */
package com.baidu.shucheng91.bookread.text;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract class SplitClientStub extends Binder implements SplitClient {
    private static final String DESCRIPTOR = "com.baidu.shucheng91.bookread.text.SmartSplitChapterClient";

    /**
     * A null binder gives null; a binder from the same process returns its local object directly,
     * and any other binder is wrapped in a proxy that marshals calls.
     */
    public static SplitClient asInterface(IBinder binder) {
        SplitClient iface;
        if (binder == null) {
            iface = null;
        } else {
            IInterface localInterface = binder.queryLocalInterface(DESCRIPTOR);
            if (localInterface == null || !(localInterface instanceof SplitClient)) {
                iface = new SmartSplitChapterClientProxy(binder);
            } else {
                iface = (SplitClient) localInterface;
            }
        }
        return iface;
    }

    @Override
    public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        // Binder's INTERFACE_TRANSACTION is answered with the descriptor.
        if (code == IBinder.INTERFACE_TRANSACTION) {
            reply.writeString(DESCRIPTOR);
            return true;
        }
        boolean success;
        switch (code) {
            case 1:
                // enforceInterface checks the interface token the caller wrote and throws
                // SecurityException on a mismatch, before the int argument is read.
                data.enforceInterface(DESCRIPTOR);
                onProgress(data.readInt());
                reply.writeNoException();
                success = true;
                break;
            case 2:
                data.enforceInterface(DESCRIPTOR);
                onStatus(data.readInt());
                reply.writeNoException();
                success = true;
                break;
            default:
                // Unknown codes go to Binder's default handling.
                success = super.onTransact(code, data, reply, flags);
                break;
        }
        return success;
    }
}
