/*
 * Handles the sent-status broadcast for a text message sent by SmsSender. It unregisters itself
 * first and hides the waiting indicator. On RESULT_OK it shows a toast and finishes the view's
 * activity. On any other result it retries once through sendSms with SIM id 1, but only when
 * DualSimManager reports state 2. A second failure, or any other state, ends with a toast.
 */
package com.baidu.shucheng.ui.view.webview.pay;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.baidu.shucheng91.BaseActivity;
import com.baidu.shucheng91.common.ToastHelper;
import com.baidu.shucheng91.util.DualSimManager;
import com.nd.android.pandareader.dudu.R;

class SmsResultReceiver extends BroadcastReceiver {

    final SmsSender sender;

    SmsResultReceiver(SmsSender sender) {
        this.sender = sender;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Unregistering at once keeps the receiver registered only while a send is pending; a
        // retry's sendSms registers it again.
        sender.unregisterResultReceiver(context);

        if (null == sender.webView) {
            return;
        }

        if (sender.webView.getContext() instanceof BaseActivity) {
            ((BaseActivity) (sender.webView.getContext())).hideWaiting();
        }

        if ("com.baidu.shucheng.ACTION_SEND_SMS".equals(intent.getAction())) {
            switch (getResultCode()) {
                case Activity.RESULT_OK:
                    ToastHelper.showShortResId(R.string.xb);

                    if (null != sender.webView) {
                        Context activityContext = sender.webView.getContext();
                        if (activityContext instanceof Activity) {
                            ((Activity) activityContext).finish();
                        }
                    }
                    break;
                default:
                    int smsState = DualSimManager.getInstance(sender.webView.getContext().getApplicationContext()).getState();
                    if (smsState == 2) {
                        // retryCount serves both as the retry flag and as the SIM id: 0 on the
                        // first send and 1 after one retry, so a second failure stops here.
                        if (sender.retryCount == 1) {
                            ToastHelper.showShortResId(R.string.ei);
                        } else {
                            sender.retryCount = 1;
                            try {
                                // When no fallback pair was given at creation, the retry resends
                                // the primary phone and content; the copy is made only when both
                                // fallback values are null.
                                if (null == sender.fallbackPhone && null == sender.fallbackContent) {
                                    sender.fallbackPhone = sender.phone;
                                    sender.fallbackContent = sender.content;
                                }

                                // Any error from the resend is only logged, so no toast follows
                                // it.
                                sender.sendSms(sender.fallbackPhone, sender.fallbackContent, sender.retryCount);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    } else {
                        ToastHelper.showShortResId(R.string.ei);
                    }
                    break;
            }
        }
    }
}
