/*
 * Deletion job run through TaskExecutor: it deletes the files recursively, posts the completion
 * callback, then sends message 119 to the handler that got 118 before the job started.
 */
package com.baidu.shucheng.ui.bookshelf;

import android.os.Handler;

import java.util.List;

final class FileCleanupTask implements Runnable {

    final List files;
    final Handler handler;
    final FileOperationCallback callback;

    FileCleanupTask(List files, Handler handler, FileOperationCallback callback) {
        this.files = files;
        this.handler = handler;
        this.callback = callback;
    }

    @Override
    public void run() {
        FileDeleteHelper.deleteFilesRecursive(files);
        handler.post(new CleanupCallbackRunnable(this));
        handler.sendEmptyMessage(119);
    }
}
