/*
 * Split client for TextViewerActivity. It ignores progress; on any status it unbinds the
 * activity's service connection, stops the split, then drops the playService reference. asBinder
 * returns null.
 */
package com.baidu.shucheng91.bookread.text;

import android.os.IBinder;
import android.os.RemoteException;

class TextViewerClientCallback implements SplitClient {
    final TextViewerActivity activity;

    TextViewerClientCallback(TextViewerActivity activity) {
        this.activity = activity;
    }

    @Override
    public IBinder asBinder() {
        return null;
    }

    @Override
    public void onProgress(int progress) {
    }

    @Override
    public void onStatus(int status) throws RemoteException {
        this.activity.unbindService(this.activity.serviceConnection);
        this.activity.playService.stopSplit();
        this.activity.playService = null;
    }
}
