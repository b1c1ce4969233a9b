package com.baidu.shucheng91.loading;

import android.os.Handler;
import android.os.Message;

/**
 * Uses the Looper of the thread that builds the overlay. MSG_HIDE starts the hide countdown, and
 * any other message runs checkDelayedHide again.
 */
class LoadingHandler extends Handler {
    final LoadingOverlay owner;

    LoadingHandler(LoadingOverlay overlay) {
        super();
        owner = overlay;
    }

    @Override
    public void handleMessage(Message message) {
        if (message.what == LoadingOverlay.MSG_HIDE) {
            owner.startHideCountdown();
        } else {
            owner.checkDelayedHide();
        }
    }
}
