/*
 * Connects the owning ChapterIdentify to the chapter-splitting service. On connect it wraps the
 * binder and stores it in the owner's splitService, registers the owner's client callback, and
 * starts splitting only when SmartSplitChapter has no callback yet. On disconnect it asks the
 * service to stop and then drops the reference.
 */
package com.baidu.shucheng91.bookread.text.readfile;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.baidu.shucheng91.bookread.text.SmartSplitChapter;
import com.baidu.shucheng91.bookread.text.SmartSplitChapterServiceStub;
import com.nd.android.pandareaderlib.util.Logger;

class ChapterServiceConnection implements ServiceConnection {

    final ChapterIdentify owner;

    ChapterServiceConnection(ChapterIdentify identify) { owner = identify;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        owner.splitService = SmartSplitChapterServiceStub.asInterface(service);
        try {
            owner.splitService.registerClient(owner.clientCallback);
            // Registration happens before startSplit, and splitting is skipped entirely when
            // SmartSplitChapter already reports a callback.
            if (!SmartSplitChapter.hasCallback()) {
                owner.splitService.startSplit();
            }
        } catch (Exception exception) {
            Logger.error(exception);
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        try {
            // Any failure here is only logged, including a null splitService.
            owner.splitService.stopSplit();
        } catch (Exception exception) {
            Logger.error(exception);
        }
        // Cleared even when stopSplit threw, so the owner never keeps a disconnected service.
        owner.splitService = null;
    }
}
