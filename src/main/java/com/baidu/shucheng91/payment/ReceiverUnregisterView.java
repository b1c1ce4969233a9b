/*
 * Invisible view that unregisters the PaymentView's recharge receiver when it is detached from the
 * window, which ties that receiver to the panel's attachment. The wxpay receiver unregisters
 * itself instead.
 */
package com.baidu.shucheng91.payment;

import android.content.Context;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;

import com.baidu.shucheng91.ApplicationInit;

class ReceiverUnregisterView extends View {

    final PaymentView owner;

    ReceiverUnregisterView(PaymentView owner, Context context) {
        super(context);
        this.owner = owner;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        LocalBroadcastManager.getInstance(ApplicationInit.appContext).unregisterReceiver(this.owner.rechargeReceiver);
    }
}
