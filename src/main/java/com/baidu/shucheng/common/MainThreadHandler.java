/*
 * Receives delayed runnables on the main looper and hands each one back to TaskExecutor, so the
 * work itself runs on the pool rather than on the main thread.
 */
package com.baidu.shucheng.common;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

final class MainThreadHandler extends Handler {
    MainThreadHandler() {
        super(Looper.getMainLooper());
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.obj instanceof Runnable) {
            TaskExecutor.execute((Runnable) msg.obj);
        }
    }
}
