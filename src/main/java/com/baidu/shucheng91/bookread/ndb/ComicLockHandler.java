/*
 * Handler that hides the activity's lock panel on every message it receives, whatever its what
 * code or payload.
 */
package com.baidu.shucheng91.bookread.ndb;

import android.os.Handler;
import android.os.Message;

import com.nd.android.pandareaderlib.util.Logger;

class ComicLockHandler extends Handler {

    final ComicActivity activity;

    ComicLockHandler(ComicActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message message) {
        Logger.debug("lock_timer_Handler");
        activity.hideLockPanel();
    }
}
