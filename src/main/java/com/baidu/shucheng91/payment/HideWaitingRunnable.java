/*
 * Hides the waiting indicator when the owner's activity is a BaseActivity; any other activity is
 * left unchanged.
 */
package com.baidu.shucheng91.payment;

import com.baidu.shucheng91.BaseActivity;

class HideWaitingRunnable implements Runnable {
    final PayDialogController owner;

    HideWaitingRunnable(PayDialogController owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        if (owner.activity instanceof BaseActivity) {
            ((BaseActivity) owner.activity).hideWaiting();
        }
    }
}
