/*
 * Runnable that, when run, calls apply on the given activity's mStatusBarSetter.
 */
package com.baidu.shucheng91;

class StatusBarRefreshTask implements Runnable {
    final BaseActivity activity;

    StatusBarRefreshTask(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.mStatusBarSetter.apply();
    }
}
