package com.baidu.shucheng91.bookread.text;

/**
 * 章节加载成功的Runnable（在UI线程执行）
 */
class ChapterLoadSuccessTask implements Runnable {

    final ChapterAvailabilityChecker owner;

    ChapterLoadSuccessTask(ChapterAvailabilityChecker owner) {
        this.owner = owner;
    }

    /**
     * Posted to the UI thread by ChapterAvailabilityChecker; hides the wait indicator first, then
     * reads the current chapter again with them.
     */
    @Override
    public void run() {
        owner.activity.hideWaiting();
        owner.activity.reloadChapter();
    }
}
