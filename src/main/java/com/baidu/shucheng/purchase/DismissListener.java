/*
 * Ends the wait when the confirmation dialog closes: a result still at 0 becomes 2, a positive 1
 * is kept, and every waiting thread is woken.
 */
package com.baidu.shucheng.purchase;

import android.content.DialogInterface;

class DismissListener implements DialogInterface.OnDismissListener {
    final ConfirmHandler handler;

    DismissListener(ConfirmHandler handler) {
        this.handler = handler;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        this.handler.state.lock.lock();
        try {
            if (this.handler.state.result == 0) {
                this.handler.state.result = 2;
            }
            this.handler.state.condition.signalAll();
        } finally {
            this.handler.state.lock.unlock();
        }
    }
}
