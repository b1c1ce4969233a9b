/*
 * Receives the caller activity from LaunchRunnable and starts FileTransferActivity from it on this
 * handler's thread; a message with no object is ignored.
 */
package com.baidu.miniserver;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

class LaunchHandler extends Handler {
    final FileTransferLauncher launcher;

    LaunchHandler(FileTransferLauncher launcher) {
        this.launcher = launcher;
    }

    public void handleMessage(Message msg) {
        if (msg.obj != null) {
            Activity activity = (Activity) msg.obj;
            Intent intent = new Intent(activity, FileTransferActivity.class);
            // With no launch extras, a one-entry default bundle is sent instead.
            if (this.launcher.extras != null) {
                intent.putExtras(this.launcher.extras);
            } else {
                Bundle extras = new Bundle();
                extras.putString("key_do_not_show_anim", "no");
                intent.putExtras(extras);
            }
            // Only a positive request code asks for a result, so 0 or a negative code starts the
            // activity plainly.
            if (this.launcher.requestCode > 0) {
                activity.startActivityForResult(intent, this.launcher.requestCode);
            } else {
                activity.startActivity(intent);
            }
        }
    }
}
