/*
 * Runs on the UI thread for DownloadPaymentTask. It shows the waiting indicator only when the
 * activity is a BaseActivity and SimplePaymentEntity.isSuccessful is false for the task's entity.
 */
package com.baidu.shucheng91.payment;

import com.baidu.shucheng91.BaseActivity;

class ShowWaitingRunnable implements Runnable {
    final DownloadPaymentTask task;

    ShowWaitingRunnable(DownloadPaymentTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        if (!SimplePaymentEntity.isSuccessful(task.entity)) {
            if (task.activity != null && task.activity instanceof BaseActivity) {
                ((BaseActivity) task.activity).showWaiting(0);
            }
        }
    }
}
