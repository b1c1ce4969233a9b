package com.baidu.shucheng91;

import android.view.Window;

/**
 * Takes the solid background off the previous screen's window again once the sliding screen is
 * gone.
 */
class RemoveWindowBackgroundTask implements Runnable {
    final SlidingBackActivity activity;
    final Window window;

    RemoveWindowBackgroundTask(SlidingBackActivity activity, Window window) {
        this.activity = activity;
        this.window = window;
    }

    @Override
    public void run() {
        this.window.getDecorView().setBackground(null);
    }
}
