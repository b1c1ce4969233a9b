/*
 * On a dialog click, queues a server stop through JNIInterface.stopServer and finishes the
 * activity right away, without waiting for the stop.
 */
package com.baidu.miniserver;

import android.content.DialogInterface;

class ExitClickListener implements DialogInterface.OnClickListener {
    final FileTransferActivity activity;

    ExitClickListener(FileTransferActivity activity) {
        this.activity = activity;
    }

    public void onClick(DialogInterface dialog, int which) {
        JNIInterface.stopServer(false);
        this.activity.finish();
    }
}
