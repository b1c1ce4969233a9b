/*
 * Runs the scroll-mode tick loop on the main looper: each delayed message turns the view through
 * advance and, while advance returns true, posts the next one via scheduleNextTick.
 */
package com.baidu.pandareader.engine.curl;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

class FlipHandler extends Handler {
    final PageFlipController controller;

    FlipHandler(PageFlipController controller) {
        super(Looper.getMainLooper());
        this.controller = controller;
    }

    @Override
    public void handleMessage(Message msg) {
        if (controller.advance()) {
            controller.scheduleNextTick();
        }
    }
}
