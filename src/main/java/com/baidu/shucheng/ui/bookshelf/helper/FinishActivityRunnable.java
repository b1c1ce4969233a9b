/*
 * Wraps a finish call on the held TodayFreeHelperActivity in a Runnable, so closing it can be
 * scheduled.
 */
package com.baidu.shucheng.ui.bookshelf.helper;

// 关闭活动的 Runnable
class FinishActivityRunnable implements Runnable {
    final TodayFreeHelperActivity activity;

    FinishActivityRunnable(TodayFreeHelperActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.finish();
    }
}
