/*
 * Posted to the UI thread after a failed order check; sets the order view's click listener to the
 * task's flow object.
 */
package com.baidu.shucheng91.payment;

class BindClickTask implements Runnable {

    final OrderCheckTask task;

    BindClickTask(OrderCheckTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        this.task.view.setOnClickListener(this.task.flow);
    }
}
