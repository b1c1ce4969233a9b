/*
 * Posted to the UI thread at the end of each refresh to hide the waiting indicator. Only
 * BaseActivity hosts have one, so other hosts are left alone.
 */
package com.baidu.shucheng91.payment;

import com.baidu.shucheng91.BaseActivity;

class BatchPayHideWaitingRunnable implements Runnable {

    final BatchPayRefreshRunnable parent;

    BatchPayHideWaitingRunnable(BatchPayRefreshRunnable refreshRunnable) {
        this.parent = refreshRunnable;
    }

    @Override
    public void run() {
        if (parent.page.activity instanceof BaseActivity) {
            ((BaseActivity) parent.page.activity).hideWaiting();
        }
    }
}
