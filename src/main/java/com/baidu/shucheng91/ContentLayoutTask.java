package com.baidu.shucheng91;

/**
 * Reapplies the activity's status bar settings once a layout resource became its content.
 */
class ContentLayoutTask implements Runnable {
    final BaseActivity activity;

    ContentLayoutTask(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        this.activity.mStatusBarSetter.apply();
    }
}
