/*
 * Hides the activity's waiting indicator, then reports failure through the load callback's
 * onFailed.
 */
package com.baidu.shucheng.ui.bookdetail;

class HideWaitingAndRunSecond implements Runnable {
    final CombinationLoadRunnable owner;

    HideWaitingAndRunSecond(CombinationLoadRunnable owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        this.owner.activity.hideWaiting();
        this.owner.activity.loadCallback.onFailed();
    }
}
