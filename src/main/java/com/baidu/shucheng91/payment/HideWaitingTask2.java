/*
 * UI-thread runnable that hides the waiting indicator after CheckBuyTask finishes, and only when
 * the helper's activity is a BaseActivity.
 */
package com.baidu.shucheng91.payment;

import com.baidu.shucheng91.BaseActivity;

class HideWaitingTask2 implements Runnable {

        final CheckBuyTask task;

        HideWaitingTask2(CheckBuyTask task) {
            this.task = task;
        }

        @Override
        public void run() {
            if (task.helper.activity instanceof BaseActivity) {
                ((BaseActivity) task.helper.activity).hideWaiting();
            }
        }
    }
