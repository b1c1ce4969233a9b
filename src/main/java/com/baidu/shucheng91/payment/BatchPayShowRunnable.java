/*
 * Shows the page's dialog on the UI thread, reading buyResult when the task runs rather than when
 * it was posted.
 */
package com.baidu.shucheng91.payment;

class BatchPayShowRunnable implements Runnable {

    final BatchPayRefreshRunnable parent;

    BatchPayShowRunnable(BatchPayRefreshRunnable refreshRunnable) {
        this.parent = refreshRunnable;
    }

    @Override
    public void run() {
        parent.page.showDialog(parent.page.activity, parent.page.buyResult);
    }
}
