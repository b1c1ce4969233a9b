/*
 * When the activity has a file path, scans it with isInitialScan set to true, then sends message
 * code 7090 to the activity handler whether or not a scan ran.
 */
package com.baidu.miniserver;

import android.text.TextUtils;

import java.io.File;

class FileLoadRunnable implements Runnable {
    final FileTransferActivity activity;

    FileLoadRunnable(FileTransferActivity activity) {
        this.activity = activity;
    }

    public void run() {
        if (!TextUtils.isEmpty(this.activity.filePath)) {
            this.activity.isInitialScan = true;
            this.activity.scanFiles(new File(this.activity.filePath));
        }
        this.activity.handler.sendEmptyMessage(7090);
    }
}
