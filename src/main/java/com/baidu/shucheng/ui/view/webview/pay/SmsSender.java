/*
 * Sends a text message for a web page and reports the outcome through SmsResultReceiver. send
 * clears any earlier receiver registration, resets the retry count and sends the primary phone and
 * content with SIM id 0. sendSms registers the receiver, shows the waiting indicator and hands the
 * split message and one sent PendingIntent to DualSimManager. The receiver may call sendSms again
 * with the fallback pair and SIM id 1. The two encoded fields are built from the raw values by
 * UrlBuilder2 at construction.
 */
package com.baidu.shucheng.ui.view.webview.pay;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.telephony.SmsManager;

import com.baidu.shucheng.api.UrlBuilder2;
import com.baidu.shucheng.ui.view.webview.BaseWebView;
import com.baidu.shucheng91.BaseActivity;
import com.baidu.shucheng91.util.DualSimManager;

import java.util.ArrayList;

public class SmsSender {

    private String encodedPhone;
    private String encodedContent;
    String fallbackPhone;
    String fallbackContent;
    final BaseWebView webView;
    /**
     * A single receiver per sender, so each register and unregister call acts on the same object.
     */
    BroadcastReceiver resultReceiver = new SmsResultReceiver(this);
    int retryCount;
    String phone;
    String content;

    private SmsSender(BaseWebView webView, String primaryPhone, String primaryContent,
                      String secondaryPhone, String secondaryContent, String rawPhone, String rawContent) {
        this.webView = webView;
        this.phone = primaryPhone;
        this.content = primaryContent;
        this.fallbackPhone = secondaryPhone;
        this.fallbackContent = secondaryContent;
        this.encodedPhone = UrlBuilder2.buildUrl(rawPhone);
        this.encodedContent = UrlBuilder2.buildUrl(rawContent);
    }

    public static SmsSender create(BaseWebView webView, String primaryPhone, String primaryContent,
                                   String secondaryPhone, String secondaryContent, String rawPhone, String rawContent) {
        SmsSender helper = new SmsSender(webView, primaryPhone, primaryContent, secondaryPhone, secondaryContent, rawPhone, rawContent);
        return helper;
    }

    public void send() {
        if (null == this.webView) {
            return;
        }

        // Drops a registration left by an earlier send; when nothing is registered, the exception
        // this throws is caught and logged in unregisterResultReceiver.
        unregisterResultReceiver(this.webView.getContext());

        // 0 marks the first attempt and is also passed below as the SIM id.
        this.retryCount = 0;
        try {
            sendSms(this.phone, this.content, this.retryCount);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    final void sendSms(String phone, String content, int simId) {
        // A null phone or content skips the send, so no receiver is registered and no waiting
        // indicator is shown.
        if (null == this.webView || null == phone || null == content) {
            return;
        }

        registerResultReceiver(this.webView.getContext());

        if (this.webView.getContext() instanceof BaseActivity) {
            ((BaseActivity) (this.webView.getContext())).showWaiting(0);
        }

        SmsManager smsManager = SmsManager.getDefault();
        Intent intent = new Intent("com.baidu.shucheng.ACTION_SEND_SMS");
        // Request code 0 and flags 0, so every send gets a PendingIntent matching the same action
        // that the receiver filters on.
        PendingIntent sentIntent = PendingIntent.getBroadcast(this.webView.getContext(), 0, intent, 0);
        ArrayList<PendingIntent> sentIntentList = new ArrayList<PendingIntent>();
        sentIntentList.add(sentIntent);

        // Long text is split into SMS-sized parts and sent as one multipart message.
        ArrayList<String> msgList = smsManager.divideMessage(content);

        DualSimManager manager = DualSimManager.getInstance(this.webView.getContext().getApplicationContext());
        manager.sendTextMessage(phone, null, msgList, sentIntentList, null, simId);
    }

    private void registerResultReceiver(Context context) {
        try {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("com.baidu.shucheng.ACTION_SEND_SMS");
            // Registration errors are only logged; without a registered receiver no outcome is
            // reported and the waiting indicator is not hidden by it.
            context.registerReceiver(resultReceiver, intentFilter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    final void unregisterResultReceiver(Context context) {
        try {
            context.unregisterReceiver(this.resultReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
