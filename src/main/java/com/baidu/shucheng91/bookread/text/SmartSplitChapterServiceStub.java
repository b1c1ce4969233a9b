/*
 * Server side of the split-service binder. The constructor attaches this object under the service
 * descriptor, asInterface gives callers either a local object or a proxy, and onTransact turns
 * incoming transaction codes into calls to the abstract methods that a subclass implements.
 */
package com.baidu.shucheng91.bookread.text;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract class SmartSplitChapterServiceStub extends Binder implements SmartSplitChapterService {
    public SmartSplitChapterServiceStub() {
        attachInterface(this, "com.baidu.shucheng91.bookread.text.SmartSplitChapterService");
    }

    /**
     * Returns null for a null binder, the object itself when it lives in the caller's process, and
     * otherwise a SmartSplitChapterServiceProxy wrapping the binder.
     */
    public static SmartSplitChapterService asInterface(IBinder binder) {
        if (binder == null) {
            return null;
        }
        IInterface iin = binder.queryLocalInterface("com.baidu.shucheng91.bookread.text.SmartSplitChapterService");
        if (iin == null || !(iin instanceof SmartSplitChapterService)) {
            return new SmartSplitChapterServiceProxy(binder);
        }
        return (SmartSplitChapterService) iin;
    }

    @Override
    public IBinder asBinder() {
        return this;
    }

    @Override
    public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        // The codes are 1 register, 2 start, 3 stop and 4 reset. Each case checks the interface
        // token first, so a parcel written for another interface throws SecurityException, and
        // then writes a no-exception reply.
        switch (code) {
            case 1:
                data.enforceInterface("com.baidu.shucheng91.bookread.text.SmartSplitChapterService");
                // The client's binder is wrapped by SplitClientStub.asInterface before it is
                // registered.
                registerClient(SplitClientStub.asInterface(data.readStrongBinder()));
                reply.writeNoException();
                return true;
            case 2:
                data.enforceInterface("com.baidu.shucheng91.bookread.text.SmartSplitChapterService");
                startSplit();
                reply.writeNoException();
                return true;
            case 3:
                data.enforceInterface("com.baidu.shucheng91.bookread.text.SmartSplitChapterService");
                stopSplit();
                reply.writeNoException();
                return true;
            case 4:
                data.enforceInterface("com.baidu.shucheng91.bookread.text.SmartSplitChapterService");
                resetSplit();
                reply.writeNoException();
                return true;
            case IBinder.INTERFACE_TRANSACTION:
                reply.writeString("com.baidu.shucheng91.bookread.text.SmartSplitChapterService");
                return true;
            default:
                return super.onTransact(code, data, reply, flags);
        }
    }
}
