package com.baidu.shucheng91;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.baidu.shucheng91.util.StatHelper;

/**
 * Message 0, sent 200 ms after the synchronous start: reports the launch to analytics.
 */
class StartupHandler extends Handler {
    final ApplicationInit app;

    StartupHandler(ApplicationInit app) {
        super(Looper.getMainLooper());
        this.app = app;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 0) {
            StatHelper.trackLaunch(this.app);
        }
    }
}
