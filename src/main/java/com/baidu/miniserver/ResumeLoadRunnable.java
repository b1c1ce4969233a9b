/*
 * Rescans the activity's file path, when set, with isInitialScan false, sends message 101 to the
 * BookshelfManager handler if bookshelfChanged is set, then sends code 7090 and posts
 * FinishRunnable to the activity handler.
 */
package com.baidu.miniserver;

import android.text.TextUtils;

import com.baidu.shucheng.ui.bookshelf.BookshelfManager;

import java.io.File;

class ResumeLoadRunnable implements Runnable {
    final FileTransferActivity activity;

    ResumeLoadRunnable(FileTransferActivity activity) {
        this.activity = activity;
    }

    public void run() {
        if (!TextUtils.isEmpty(this.activity.filePath)) {
            this.activity.isInitialScan = false;
            this.activity.scanFiles(new File(this.activity.filePath));
        }
        if (this.activity.bookshelfChanged) {
            BookshelfManager.getInstance().getHandler().sendEmptyMessage(101);
        }
        this.activity.handler.sendEmptyMessage(7090);
        // Queued after the 7090 message on the same handler, so that message is handled before the
        // activity finishes.
        this.activity.handler.post(new FinishRunnable(this));
    }
}
