/*
 * Runnable that asks the activity's text panel to fetch the balance; textPanel must be a non-null
 * OnlineChapterProvider when it runs.
 */
package com.baidu.shucheng91.bookread.text;

import com.baidu.shucheng.purchase2.OnlineChapterProvider;

/**
 * 章节刷新任务
 */
class ChapterRefreshTask implements Runnable {

    final TextViewerActivity activity;

    /**
     * 构造函数
     *
     * @param activity 拥有此任务的TextViewerActivity实例
     */
    ChapterRefreshTask(TextViewerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        ((OnlineChapterProvider) activity.textPanel).fetchBalance();
    }
}
