/*
 * Singleton that opens the file transfer screen: launch stores the extras and request code and
 * whether storage is ready, then runs LaunchRunnable through TaskExecutor, which posts back to
 * LaunchHandler.
 */
package com.baidu.miniserver;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;

import com.baidu.shucheng.common.TaskExecutor;
import com.baidu.shucheng91.download.DownloadManager;

public class FileTransferLauncher {
    static FileTransferLauncher instance;
    Bundle extras;
    /**
     * The no-argument Handler constructor binds to the looper of the thread that first calls
     * getInstance, so that thread must have one.
     */
    Handler handler = new LaunchHandler(this);
    boolean needsPrepare;
    int requestCode;

    private FileTransferLauncher() {
    }

    public static FileTransferLauncher getInstance() {
        if (instance == null) {
            instance = new FileTransferLauncher();
        }
        return instance;
    }

    public void launch(Activity activity, Bundle extras, int requestCode) {
        this.extras = extras;
        this.requestCode = requestCode;
        this.needsPrepare = DownloadManager.isStorageReady();
        TaskExecutor.execute(new LaunchRunnable(this, activity));
    }
}
