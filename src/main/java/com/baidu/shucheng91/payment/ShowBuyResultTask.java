/*
 * UI-thread runnable that shows the pay dialog for helper.buyResult as it stands when the runnable
 * runs, not when it was posted.
 */
package com.baidu.shucheng91.payment;

class ShowBuyResultTask implements Runnable {
        final CheckBuyTask task;

        ShowBuyResultTask(CheckBuyTask task) {
            this.task = task;
        }

        @Override
        public void run() {
            task.helper.showDialog(task.helper.activity, task.helper.buyResult);
        }
    }
