/*
 * Receives the recharge success broadcast registered in PaymentView.inflate2 and asks the listener
 * to refresh; the intent contents are ignored, and nothing happens without a listener.
 */
package com.baidu.shucheng91.payment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class RechargeSuccessReceiver extends BroadcastReceiver {

    final PaymentView owner;

    RechargeSuccessReceiver(PaymentView owner) {
        super();
        this.owner = owner;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (this.owner.listener != null) {
            this.owner.listener.onRefresh();
        }
    }
}
