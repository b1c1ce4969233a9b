package com.baidu.shucheng91;

import android.graphics.Color;
import android.view.Window;

/**
 * Gives the previous screen's window a solid background while the next screen slides over it,
 * so it shows through the sliding screen's transparent window.
 */
class ShowWindowBackgroundTask implements Runnable {
    final SlidingBackActivity activity;
    final Window window;

    ShowWindowBackgroundTask(SlidingBackActivity activity, Window window) {
        this.activity = activity;
        this.window = window;
    }

    @Override
    public void run() {
        this.window.getDecorView().setBackgroundColor(Color.BLACK);
    }
}
