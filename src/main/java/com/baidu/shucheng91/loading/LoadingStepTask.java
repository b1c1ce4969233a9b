package com.baidu.shucheng91.loading;

/**
 * Delivers one step number to the overlay's listener when the task runs, 100 ms after
 * notifyDelayed posts it.
 */
class LoadingStepTask implements Runnable {
    final int step;
    final LoadingOverlay owner;

    LoadingStepTask(LoadingOverlay overlay, int step) {
        owner = overlay;
        this.step = step;
    }

    @Override
    public void run() {
        owner.listener.onLoadingTick(step);
    }
}
