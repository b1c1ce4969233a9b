/*
 * Binder interface for controlling chapter splitting: registering a callback client, and starting,
 * stopping or resetting the split.
 */
package com.baidu.shucheng91.bookread.text;

import android.os.IInterface;
import android.os.RemoteException;

public interface SmartSplitChapterService extends IInterface {
    void registerClient(SplitClient client) throws RemoteException;

    void resetSplit() throws RemoteException;

    void startSplit() throws RemoteException;

    void stopSplit() throws RemoteException;
}
