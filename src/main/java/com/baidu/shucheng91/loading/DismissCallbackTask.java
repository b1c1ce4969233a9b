package com.baidu.shucheng91.loading;

/**
 * Runs on the UI thread and tells the overlay's listener, if one is set, that loading is
 * dismissed.
 */
class DismissCallbackTask implements Runnable {
    final ActivityWaitTask task;

    DismissCallbackTask(ActivityWaitTask activityWaitTask) {
        task = activityWaitTask;
    }

    @Override
    public void run() {
        if (task.owner.listener != null) {
            task.owner.listener.onLoadingDismissed();
        }
    }
}
