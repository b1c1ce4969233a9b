/*
 * Main-thread handler for the Alipay outcome posted by AlipayPayTask. For request code 1 it wraps
 * the result map in PayResult and branches on its status. Status 9000 shows a toast, and when the
 * view's tag is Boolean true it refreshes the account and broadcasts a recharge-success intent; it
 * then finishes the view's activity. Other statuses show one of two other toasts. Any exception,
 * such as the cast failure when the task posted an exception string, loads failScript into the
 * view.
 */
package com.baidu.shucheng.ui.view.webview.pay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.baidu.shucheng.ui.account.AccountManager;
import com.baidu.shucheng91.ApplicationInit;
import com.baidu.shucheng91.common.ToastHelper;
import com.nd.android.pandareader.dudu.R;

import java.util.Map;

class AlipayResultHandler extends Handler {

    protected String successScript;
    protected String failScript;
    final AlipayHelper owner;

    public AlipayResultHandler(AlipayHelper owner, String successScript, String failScript) {
        // Bound to the main looper, so the toasts, the activity finish and the script load run on
        // the UI thread even though AlipayPayTask sends from a background thread.
        super(Looper.getMainLooper());
        this.owner = owner;
        this.successScript = successScript;
        this.failScript = failScript;
    }

    @Override
    public void handleMessage(Message msg) {
        try {
            switch (msg.what) {
                case 1:
                    // Unchecked cast: when AlipayPayTask posted e.toString() instead of a map,
                    // this throws and the catch below runs failScript.
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    payResult.getResult();
                    String resultInfo = payResult.getResultStatus();
                    String resultStatus = resultInfo;
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        ToastHelper.showShortResId(R.string.ej);

                        if (null != owner.webView) {
                            // The tag must be a Boolean true; a missing tag or a value of any
                            // other type skips the refresh and the broadcast.
                            Object tag = owner.webView.getTag(R.id.y);
                            if (tag instanceof Boolean && (Boolean) tag) {
                                AccountManager.getInstance().refresh(true);
                                LocalBroadcastManager.getInstance(ApplicationInit.appContext).sendBroadcast(new Intent("action.baidu.wx.recharge.succ"));
                            }

                            Context context = owner.webView.getContext();
                            if (context instanceof Activity) {
                                ((Activity) context).finish();
                            }
                        }

                    } else {
                        // Status 8000 and every status other than 9000 or 6001 show the same
                        // toast; 6001 has its own.
                        if (TextUtils.equals(resultStatus, "8000")) {
                            ToastHelper.showShortResId(R.string.ei);
                        } else {
                            if (TextUtils.equals(resultStatus, "6001")) {
                                ToastHelper.showShortResId(R.string.e3);
                            } else {
                                ToastHelper.showShortResId(R.string.ei);
                            }
                        }
                    }
                    break;
            }
            super.handleMessage(msg);
        } catch (Exception e) {
            e.printStackTrace();
            owner.loadUrl(this.failScript);
        }
    }
}
