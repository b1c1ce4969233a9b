/*
 * Runnable that opens the activity's auto-buy dialog, with both flags false, unless the activity
 * is already finishing.
 */
package com.baidu.shucheng91.bookread.text;

/**
 * 界面未结束时显示购买对话框的任务
 */
class AutoScrollStopTask implements Runnable {

    final TextViewerActivity activity;

    /**
     * 构造函数
     *
     * @param activity 拥有此任务的TextViewerActivity实例
     */
    AutoScrollStopTask(TextViewerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // A finishing activity gets no dialog, so nothing is shown over a closing window.
        if (!activity.isFinishing()) {
            activity.autoBuyDialog.showBuyDialog(false, false);
        }
    }
}
