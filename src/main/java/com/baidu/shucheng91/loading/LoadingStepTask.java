package com.baidu.shucheng91.loading;

/**
 * Forwards one tick value; owner.listener must be non-null when it runs.
 */
class LoadingStepTask implements Runnable {
    final int step;
    final LoadingOverlay owner;

    LoadingStepTask(LoadingOverlay overlay, int i) {
        owner = overlay;
        step = i;
    }

    @Override
    public void run() {
        owner.listener.onLoadingTick(step);
    }
}
