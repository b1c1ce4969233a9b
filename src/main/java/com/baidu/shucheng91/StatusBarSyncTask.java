/*
 * Runnable that, when run, calls apply on the given activity's mStatusBarSetter.
 */
package com.baidu.shucheng91;

class StatusBarSyncTask implements Runnable {
    final BaseActivity activity;

    StatusBarSyncTask(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.mStatusBarSetter.apply();
    }
}
