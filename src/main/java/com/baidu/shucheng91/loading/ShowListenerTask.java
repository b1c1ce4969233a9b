package com.baidu.shucheng91.loading;

/**
 * Reports step 0 to the overlay's listener, if one is set, once the ad content view processes the
 * posted task.
 */
class ShowListenerTask implements Runnable {
    final ShowAnimationListener listener;

    ShowListenerTask(ShowAnimationListener showListener) {
        listener = showListener;
    }

    @Override
    public void run() {
        if (listener.owner.listener != null) {
            listener.owner.listener.onLoadingTick(0);
        }
    }
}
