/*
 * Ignores the message content and dismisses the owning splash on each message, so timed and button
 * closes share one path.
 */
package com.baidu.shucheng.ad;

import android.os.Handler;
import android.os.Message;

class SplashHandler extends Handler {
    final SplashAdManager splash;

    SplashHandler(SplashAdManager splash) {
        this.splash = splash;
    }

    public void handleMessage(Message msg) {
        SplashAdManager splashAdManager = this.splash;
        splashAdManager.dismiss();
    }
}
