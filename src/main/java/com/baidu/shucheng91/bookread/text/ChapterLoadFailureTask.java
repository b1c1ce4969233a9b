/*
 * Runs on the UI thread after a failed availability check; it refreshes the read panel's title
 * pages when the panel exists, then hides the waiting indicator.
 */
package com.baidu.shucheng91.bookread.text;

/**
 * 章节加载失败的Runnable（在UI线程执行）
 */
class ChapterLoadFailureTask implements Runnable {

    final ChapterAvailabilityChecker owner;

    ChapterLoadFailureTask(ChapterAvailabilityChecker owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        if (owner.activity.readPanel != null) {
            owner.activity.readPanel.refreshTitlePages();
        }
        owner.activity.hideWaiting();
    }
}
