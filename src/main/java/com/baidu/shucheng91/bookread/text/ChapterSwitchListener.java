/*
 * Balance listener that posts ChapterSwitcherRefreshTask to the read panel on each change, so the
 * title pages refresh on the panel's thread; when readPanel is null the change is ignored.
 */
package com.baidu.shucheng91.bookread.text;

import com.baidu.shucheng.purchase2.BalanceListener;

/**
 * 余额变化时刷新章节切换页面的监听器
 */
class ChapterSwitchListener implements BalanceListener {

    final TextViewerActivity activity;

    /**
     * 构造函数
     *
     * @param activity 拥有此监听器的TextViewerActivity实例
     */
    ChapterSwitchListener(TextViewerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onBalanceChanged() {
        if (activity.readPanel != null) {
            activity.readPanel.post(new ChapterSwitcherRefreshTask(this));
        }
    }
}
