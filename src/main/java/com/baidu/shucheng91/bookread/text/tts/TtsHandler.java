/*
 * Main-looper handler for the controller's waiting timeout: message 1, queued 2 s after a request,
 * makes the reader show its waiting indicator unless it is removed first.
 */
package com.baidu.shucheng91.bookread.text.tts;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

class TtsHandler extends Handler {
    final TtsController controller;

    TtsHandler(TtsController controller, Looper looper) {
        super(looper);
        this.controller = controller;
    }

    @Override
    public void handleMessage(Message message) {
        if (message.what == 1 && controller.textController != null) {
            controller.textController.showWaiting(false, 0);
        }

    }
}
