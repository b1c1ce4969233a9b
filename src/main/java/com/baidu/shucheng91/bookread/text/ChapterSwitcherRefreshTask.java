/*
 * Refreshes the read panel's title pages; it reads readPanel again when it runs, after being
 * posted only while the panel existed.
 */
package com.baidu.shucheng91.bookread.text;

/**
 * 在UI线程执行的章节刷新Runnable
 */
class ChapterSwitcherRefreshTask implements Runnable {

    // 所属的外部类实例
    final ChapterSwitchListener owner;

    /**
     * 构造函数
     *
     * @param owner 所属的外部类实例
     */
    ChapterSwitcherRefreshTask(ChapterSwitchListener owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.activity.readPanel.refreshTitlePages();
    }
}
