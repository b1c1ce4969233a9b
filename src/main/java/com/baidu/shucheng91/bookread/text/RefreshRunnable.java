/*
 * Redraws the read panel if one exists, reaching the activity through the payment listener and its
 * purchase callback. It is posted 200 ms after a payment succeeds.
 */
package com.baidu.shucheng91.bookread.text;

class RefreshRunnable implements Runnable {

    final PaymentResultListener parent;

    RefreshRunnable(PaymentResultListener owner) {
        super();
        this.parent = owner;
    }

    @Override
    public void run() {
        if (parent.parent.activity.readPanel != null)
            parent.parent.activity.readPanel.invalidate();
    }
}
