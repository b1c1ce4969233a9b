/*
 * Shows the waiting indicator with arguments false and 0 when the owner's activity is a
 * BaseActivity; other activities are skipped.
 */
package com.baidu.shucheng91.payment;

import com.baidu.shucheng91.BaseActivity;

class ShowBusyRunnable implements Runnable {
    final PayDialogController owner;

    ShowBusyRunnable(PayDialogController owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        if (owner.activity instanceof BaseActivity) {
            ((BaseActivity) owner.activity).showWaiting(false, 0);
        }
    }
}
