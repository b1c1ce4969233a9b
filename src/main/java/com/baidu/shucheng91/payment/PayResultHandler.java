/*
 * Handles payment results on the main thread, posted as message 1 with a map payload. The map is
 * wrapped in PayResult, and its status string picks the outcome. "9000" refreshes the account and
 * shows the controller's loading state, "6001" shows the eh toast, and "8000" or any other status
 * shows the ei toast. Other message codes go straight to the base handler.
 */
package com.baidu.shucheng91.payment;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.baidu.shucheng.ui.account.AccountManager;
import com.baidu.shucheng.ui.view.webview.pay.PayResult;
import com.baidu.shucheng91.common.ToastHelper;
import com.nd.android.pandareader.dudu.R;

import java.util.Map;

class PayResultHandler extends Handler {

    final PaymentView controller;

    public PayResultHandler(PaymentView paymentView, String info, String extra) {
        // Binding to the main looper means handleMessage runs on the UI thread whichever thread
        // sends the message.
        super(Looper.getMainLooper());
        this.controller = paymentView;
    }

    @Override
    public void handleMessage(Message message) {
        try {
            switch (message.what) {
                case 1:
                    PayResult payResult = new PayResult((Map) message.obj);
                    payResult.getResult();
                    String status = payResult.getResultStatus();
                    if (TextUtils.equals(status, "9000")) {
                        AccountManager.getInstance().refresh(true);
                        controller.showLoading();
                    } else if (TextUtils.equals(status, "8000")) {
                        ToastHelper.showShortResId(R.string.ei);
                    } else if (TextUtils.equals(status, "6001")) {
                        ToastHelper.showShortResId(R.string.eh);
                    } else {
                        ToastHelper.showShortResId(R.string.ei);
                    }
                    break;
                default:
                    break;
            }
            super.handleMessage(message);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
