/*
 * Runs on the UI thread before the confirmation dialog and hides the activity's waiting indicator
 * only when one is showing.
 */
package com.baidu.shucheng.purchase;

import com.baidu.shucheng91.BaseActivity;

class HideWaitingRunnable implements Runnable {
    final PurchaseHelper owner;
    final BaseActivity activity;

    HideWaitingRunnable(PurchaseHelper owner, BaseActivity activity) {
        this.owner = owner;
        this.activity = activity;
    }

    @Override
    public void run() {
        if (this.activity.isWaiting()) {
            this.activity.hideWaiting();
        }
    }
}
