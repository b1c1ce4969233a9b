/*
 * Close-button handler for the splash window: it records the shown mark through AdConfig and asks
 * the splash handler to dismiss at once.
 */
package com.baidu.shucheng.ad;

import android.view.View;

import com.baidu.shucheng91.home.AdConfig;

class SplashCloseListener implements View.OnClickListener {
    final SplashAdManager splash;

    SplashCloseListener(SplashAdManager splash) {
        this.splash = splash;
    }

    public void onClick(View v) {
        AdConfig.markAdShown("");
        this.splash.handler.sendEmptyMessage(0);
    }
}
