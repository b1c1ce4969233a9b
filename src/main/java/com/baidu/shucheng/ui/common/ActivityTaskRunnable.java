/*
 * A runnable that, when run, updates the status bar of the web view activity it was given.
 */
package com.baidu.shucheng.ui.common;

import com.baidu.shucheng91.util.StatusBarUtils;

class ActivityTaskRunnable implements Runnable {

    final CommWebViewActivity activity;

    ActivityTaskRunnable(CommWebViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        StatusBarUtils.updateStatusBar(activity);
    }
}
