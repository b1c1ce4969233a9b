/*
 * Posted to the UI thread by PayTask2 to hide the PaymentView waiting indicator.
 */
package com.baidu.shucheng91.payment;

class HideWaitingTask implements Runnable {

    final PayTask2 task;

    HideWaitingTask(PayTask2 task) {
        this.task = task;
    }

    @Override
    public void run() {
        this.task.owner.hideWaiting5();
    }

}
