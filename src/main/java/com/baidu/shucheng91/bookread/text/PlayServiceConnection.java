/*
 * Connects the activity to the chapter-splitting service. On connect, the binder is wrapped as the
 * service interface and stored on the activity, and splitting starts for the activity's client. On
 * disconnect, splitting is stopped and the field is cleared. Remote failures are only logged.
 */
package com.baidu.shucheng91.bookread.text;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.nd.android.pandareaderlib.util.Logger;

class PlayServiceConnection implements ServiceConnection {

    final TextViewerActivity activity;

    PlayServiceConnection(TextViewerActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder binder) {
        activity.playService = SmartSplitChapterServiceStub.asInterface(binder);
        try {
            // The client is registered before startSplit. Any exception from either call is
            // logged, and playService stays set.
            activity.playService.registerClient(activity.splitClient);
            activity.playService.startSplit();
        } catch (Exception e) {
            Logger.logException(e);
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        try {
            // Any exception from stopSplit is swallowed. playService is still set to null
            // afterwards, so the field is cleared whether or not stopping worked.
            activity.playService.stopSplit();
        } catch (Exception e) {
            Logger.logException(e);
        }
        activity.playService = null;
    }
}
