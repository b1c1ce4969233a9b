/*
 * Runnable, posted by SplashCallback after the splash closes, that replaces the activity's window
 * background; it uses the activity's window, so it must run on the UI thread.
 */
package com.baidu.shucheng.ui.main;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;

class WindowBackgroundRunnable implements Runnable {
    final SplashCallback callback;

    WindowBackgroundRunnable(SplashCallback splashCallback) {
        this.callback = splashCallback;
    }

    @Override
    public void run() {
        // Opaque black window background
        this.callback.activity.getWindow().setBackgroundDrawable(new ColorDrawable(Color.BLACK));
    }
}
