package com.baidu.shucheng91.loading;

/**
 * Posted task that finishes the overlay hide through hideFinished, without an animation.
 */
class HideDelayTask implements Runnable {
    final LoadingOverlay owner;

    HideDelayTask(LoadingOverlay overlay) {
        owner = overlay;
    }

    @Override
    public void run() {
        owner.hideFinished();
    }
}
