/*
 * Handles the local broadcast that ends a WeChat payment started by WeChatPayHelper. On success it
 * shows a toast. When the view's tag is Boolean true it also refreshes the account and broadcasts
 * a recharge-success intent, then finishes the view's activity. Fail and cancel each show their
 * own toast. Every broadcast it receives ends with it unregistering, so it handles one result per
 * pay call.
 */
package com.baidu.shucheng.ui.view.webview.pay;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.baidu.shucheng.ui.account.AccountManager;
import com.baidu.shucheng91.ApplicationInit;
import com.baidu.shucheng91.common.ToastHelper;
import com.nd.android.pandareader.dudu.R;

class WeChatPayResultReceiver extends BroadcastReceiver {

    final WeChatPayHelper helper;

    WeChatPayResultReceiver(WeChatPayHelper helper) {
        this.helper = helper;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (TextUtils.equals(action, "com.baidu.shucheng.ACTION_WEIXIN_PAY_SUCCESS")) {

            ToastHelper.showShortResId(R.string.ej);

            if (null != helper.webView) {
                Context webViewContext = helper.webView.getContext();

                Object tag = helper.webView.getTag(R.id.y);
                // The tag must be a Boolean true; a missing tag or any other type skips the
                // refresh and the broadcast.
                if (tag instanceof Boolean && (Boolean) tag) {
                    AccountManager.getInstance().refresh(true);
                    LocalBroadcastManager.getInstance(ApplicationInit.appContext).sendBroadcast(new Intent("action.baidu.wx.recharge.succ"));
                }

                if (webViewContext instanceof Activity) {
                    ((Activity) webViewContext).finish();
                }
            }
        } else {
            if (TextUtils.equals(action, "com.baidu.shucheng.ACTION_WEIXIN_PAY_FAIL")) {
                ToastHelper.showShortResId(R.string.ei);
            } else if (TextUtils.equals(action, "com.baidu.shucheng.ACTION_WEIXIN_PAY_CANCEL")) {
                ToastHelper.showShortResId(R.string.eh);
            }
        }

        // Runs after every branch; LocalBroadcastManager keeps one instance per process, so this
        // context reaches the same registration made with the view's context in pay.
        LocalBroadcastManager.getInstance(context).unregisterReceiver(helper.payResultReceiver);
    }
}
