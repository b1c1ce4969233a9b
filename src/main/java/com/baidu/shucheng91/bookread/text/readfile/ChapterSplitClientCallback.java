/*
 * Split client for ChapterIdentify that relays events through the activity's progressHandler. Each
 * progress value is sent as message 0 in a Bundle. Any status unbinds the service, stops the
 * split, clears splitService and posts message 1 to reload the chapters.
 */
package com.baidu.shucheng91.bookread.text.readfile;

import android.os.Bundle;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;

import com.baidu.shucheng91.bookread.text.SplitClient;

class ChapterSplitClientCallback implements SplitClient {
    final ChapterIdentify chapter;

    ChapterSplitClientCallback(ChapterIdentify chapter) {
        this.chapter = chapter;
    }

    @Override
    public IBinder asBinder() {
        return null;
    }

    @Override
    public void onProgress(int progress) {
        Bundle data = new Bundle();
        data.putInt("progress", progress);
        Message msg = this.chapter.progressHandler.obtainMessage(0, data);
        this.chapter.progressHandler.sendMessage(msg);
    }

    @Override
    public void onStatus(int status) throws RemoteException {
        // Clearing splitService here keeps unbindSplitService from unbinding a second time in
        // onDestroy.
        this.chapter.unbindService(this.chapter.serviceConnection);
        this.chapter.splitService.stopSplit();
        this.chapter.splitService = null;
        this.chapter.progressHandler.sendEmptyMessage(1);
    }
}
