/*
 * Main-thread handler that applies power saving to a paused activity when message 0 arrives. It
 * holds the activity only weakly.
 */
package com.baidu.shucheng91;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * Runs power saving for a paused activity 500 ms after the pause, unless the activity is gone.
 */
class PowerSaveHandler extends Handler {
    final ApplicationInit app;
    final WeakReference<BaseActivity> activity;

    @SuppressWarnings({"rawtypes", "unchecked"})
    PowerSaveHandler(ApplicationInit app, WeakReference reference) {
        // Bound to the main looper, so power saving runs on the UI thread whichever thread builds
        // the handler.
        super(Looper.getMainLooper());
        this.app = app;
        this.activity = reference;
    }

    @Override
    public void handleMessage(Message msg) {
        BaseActivity pausedActivity = this.activity.get();
        // The message is ignored if the activity was collected, the code is not 0, or obj is not a
        // PowerSaveMessage.
        if (msg.what == 0 && pausedActivity != null && msg.obj instanceof PowerSaveMessage) {
            this.app.applyPowerSave(pausedActivity, ((PowerSaveMessage) msg.obj).isbind);
        }
    }
}
