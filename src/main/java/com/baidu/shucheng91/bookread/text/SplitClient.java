/*
 * Binder interface through which the split service pushes integer progress and status updates to a
 * client.
 */
package com.baidu.shucheng91.bookread.text;

import android.os.IInterface;
import android.os.RemoteException;

public interface SplitClient extends IInterface {
    void onProgress(int i) throws RemoteException;

    void onStatus(int i) throws RemoteException;
}
