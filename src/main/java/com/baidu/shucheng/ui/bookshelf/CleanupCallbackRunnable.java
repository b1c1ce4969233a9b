/*
 * Calls the cleanup task's onComplete when a callback is set; FileCleanupTask posts this to its
 * handler after deleting.
 */
package com.baidu.shucheng.ui.bookshelf;

class CleanupCallbackRunnable implements Runnable {

    final FileCleanupTask task;

    CleanupCallbackRunnable(FileCleanupTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        if (task.callback != null) {
            task.callback.onComplete();
        }
    }
}
