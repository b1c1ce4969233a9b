package com.baidu.shucheng91.loading;

import android.os.CountDownTimer;

/**
 * Counts down the rest of the 4-second minimum display of the loading logo. On each tick it stops
 * early either to hide (when the ad panel reports disabled) or to show the ad (when an ad should
 * be shown and its image is cached). When time runs out, it shows the ad if one is ready and
 * otherwise reports tick 4 and hides.
 */
class HideCountdownTimer extends CountDownTimer {
    final LoadingOverlay owner;

    HideCountdownTimer(LoadingOverlay overlay, long l, long l1) {
        super(l, l1);
        owner = overlay;
    }

    @Override
    public void onTick(long l) {
        if (!owner.panel.isEnabled()) {
            if (owner.listener != null) {
                owner.listener.onLoadingTick(4);
            }
            cancelOnUi();
            owner.hideNow();
        } else if (owner.panel.shouldShowAd() && owner.panel.getCachedImage() != null) {
            cancelOnUi();
            owner.showContent(true);
        }
    }

    private void cancelOnUi() {
        // The cancel runs later as a posted task on the overlay's handler, not inside this timer
        // callback.
        owner.handler.post(new CancelCountdownTask(this));
    }

    @Override
    public void onFinish() {
        // A cached ad that should be shown wins. Otherwise the listener gets step 4 and the
        // overlay hides with its animation.
        if (owner.panel.shouldShowAd() && owner.panel.getCachedImage() != null) {
            owner.showContent(true);
        } else {
            if (owner.listener != null) {
                owner.listener.onLoadingTick(4);
            }
            owner.hideNow();
        }
    }
}
