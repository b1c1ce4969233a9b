/*
 * Handles the single result broadcast of a wxpay payment started by PayTask2. Success refreshes
 * the account and calls showLoading to poll the order; fail and cancel only show toasts. Any
 * received intent, even one with another action, unregisters the receiver, so a new payment must
 * register it again.
 */
package com.baidu.shucheng91.payment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.baidu.shucheng.ui.account.AccountManager;
import com.baidu.shucheng91.common.ToastHelper;
import com.nd.android.pandareader.dudu.R;

class WxPayResultReceiver extends BroadcastReceiver {

    final PaymentView owner;

    WxPayResultReceiver(PaymentView owner) {
        super();
        this.owner = owner;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (TextUtils.equals(action, "com.baidu.shucheng.ACTION_WEIXIN_PAY_SUCCESS")) {
            AccountManager.getInstance().refresh(true);
            this.owner.showLoading();
        } else if (TextUtils.equals(action, "com.baidu.shucheng.ACTION_WEIXIN_PAY_FAIL")) {
            ToastHelper.showShortResId(R.string.ei);
        } else if (TextUtils.equals(action, "com.baidu.shucheng.ACTION_WEIXIN_PAY_CANCEL")) {
            ToastHelper.showShortResId(R.string.eh);
        }
        LocalBroadcastManager.getInstance(context).unregisterReceiver(this.owner.wxPayReceiver);
    }
}
