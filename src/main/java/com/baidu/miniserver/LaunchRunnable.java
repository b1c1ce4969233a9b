/*
 * When storage was ready at launch, first creates the temp directories and copies assets, then
 * posts the caller activity to the launcher's handler so the screen is started on that handler's
 * thread.
 */
package com.baidu.miniserver;

import android.app.Activity;
import android.os.Message;

class LaunchRunnable implements Runnable {
    final Activity activity;
    final FileTransferLauncher launcher;

    LaunchRunnable(FileTransferLauncher launcher, Activity activity) {
        this.launcher = launcher;
        this.activity = activity;
    }

    public void run() {
        if (this.launcher.needsPrepare) {
            JNIInterface.initTmpDirs();
        }
        Message message = this.launcher.handler.obtainMessage();
        message.obj = this.activity;
        this.launcher.handler.sendMessage(message);
    }
}
