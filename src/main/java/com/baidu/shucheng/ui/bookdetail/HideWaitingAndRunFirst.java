/*
 * Hides the activity's waiting indicator, then reports success through the load callback's
 * onFinished.
 */
package com.baidu.shucheng.ui.bookdetail;

class HideWaitingAndRunFirst implements Runnable {
    final CombinationLoadRunnable owner;

    HideWaitingAndRunFirst(CombinationLoadRunnable owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        this.owner.activity.hideWaiting();
        this.owner.activity.loadCallback.onFinished();
    }
}
