package com.baidu.shucheng91.loading;

/**
 * Posted task that hides the overlay with its animation through hideNow.
 */
class HideNowTask implements Runnable {
    final LoadingOverlay owner;

    HideNowTask(LoadingOverlay overlay) {
        owner = overlay;
    }

    @Override
    public void run() {
        owner.hideNow();
    }
}
