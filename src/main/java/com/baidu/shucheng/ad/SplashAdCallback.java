/*
 * Event listener that SplashAdManager.show attaches to the splash ad view; only onFailed acts,
 * reporting event "3" for the SPLASH position through AdLoader.reportAdEvent, and every other
 * callback is empty.
 */
package com.baidu.shucheng.ad;

import com.baidu.dq.advertise.listener.AdEventListener;
import com.baidu.dq.advertise.model.AdResponse;

class SplashAdCallback implements AdEventListener {
    final SplashAdManager splash;

    SplashAdCallback(SplashAdManager splash) {
        this.splash = splash;
    }

    public void onLoaded(AdResponse adResponse) {
    }

    public void onFailed(String reason) {
        AdLoader.reportAdEvent("3", AdPosition.SPLASH.positionId);
    }

    public void onShow() {
    }

    public void onClick() {
    }

    public void onClickFailed(String reason) {
    }

    public void onClose() {
    }

    public void onCloseFailed(String reason) {
    }

    public void onDismiss() {
    }

    public void onDismissFailed(String reason) {
    }
}
