/*
 * Handles the delayed message 4100 posted by StatusBarUtil: it measures the status bar height,
 * stores it in the shared static cache and passes it to the optional callback; other messages get
 * default handling.
 */
package com.baidu.shucheng91.common;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

final class StatusBarHeightHandler extends Handler {
    final Activity activity;
    final HeightCallback callback;

    StatusBarHeightHandler(Activity activity, HeightCallback callback) {
        this.activity = activity;
        this.callback = callback;
    }

    public void handleMessage(Message msg) {
        if (msg.what == 4100) {
            StatusBarUtil.statusBarHeight = StatusBarUtil.getStatusBarHeight(activity);
            if (callback != null) {
                callback.onHeightReady(StatusBarUtil.statusBarHeight);
            }
            return;
        }
        super.handleMessage(msg);
    }

}
