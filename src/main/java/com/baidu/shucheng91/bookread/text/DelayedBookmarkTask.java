/*
 * Runnable that makes the activity refresh its bookmarks through updateBookmarks when it runs.
 */
package com.baidu.shucheng91.bookread.text;

/**
 * 恢复书签任务
 */
class DelayedBookmarkTask implements Runnable {

    final TextViewerActivity activity;

    DelayedBookmarkTask(TextViewerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.updateBookmarks();
    }
}
