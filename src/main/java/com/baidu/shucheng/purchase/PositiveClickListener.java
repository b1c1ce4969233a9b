/*
 * Marks a positive click as result 1 under the lock but does not signal; the waiter wakes when the
 * dismiss listener signals, and that 1 is kept.
 */
package com.baidu.shucheng.purchase;

import android.content.DialogInterface;

class PositiveClickListener implements DialogInterface.OnClickListener {
    final ConfirmHandler handler;

    PositiveClickListener(ConfirmHandler handler) {
        this.handler = handler;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        this.handler.state.lock.lock();
        try {
            this.handler.state.result = 1;
        } finally {
            this.handler.state.lock.unlock();
        }
    }
}
