/*
 * Starts a WeChat payment for a web view and learns the result from a local broadcast. pay
 * registers WeChatPayResultReceiver for the success, fail and cancel actions, registers the app id
 * with the WeChat API and sends the prepared PayReq. The receiver handles whichever action arrives
 * and unregisters itself. unregister lets a caller drop the receiver sooner, for example when the
 * view goes away.
 */
package com.baidu.shucheng.ui.view.webview.pay;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import com.baidu.shucheng.ui.view.webview.BaseWebView;
import com.nd.android.pandareaderlib.util.Logger;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class WeChatPayHelper {

    final BaseWebView webView;
    private final String appId;
    private final String partnerId;
    private final String packageValue;
    private final PayReq payReq;
    BroadcastReceiver payResultReceiver = new WeChatPayResultReceiver(this);
    private IWXAPI wxApi;

    private WeChatPayHelper(BaseWebView webView, String appId, PayReq req, String mci, String pv) {
        this.webView = webView;
        this.appId = appId;
        this.payReq = req;
        this.partnerId = mci;
        this.packageValue = pv;

        // Sets a fixed transaction label on the caller's request object itself before it is sent.
        this.payReq.transaction = "weixinHelper";

        try {
            // Creation errors are logged, not thrown, and wxApi then stays null.
            wxApi = WXAPIFactory.createWXAPI(webView.getContext(), null);
        } catch (Exception e) {
            Logger.e(e);
        }
    }

    public static WeChatPayHelper create(BaseWebView webView, String appId, PayReq payReq, String mci, String packageValue) {
        WeChatPayHelper weixinHelper = new WeChatPayHelper(webView, appId, payReq, mci, packageValue);
        return weixinHelper;
    }

    public void pay() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.baidu.shucheng.ACTION_WEIXIN_PAY_SUCCESS");
        intentFilter.addAction("com.baidu.shucheng.ACTION_WEIXIN_PAY_FAIL");
        intentFilter.addAction("com.baidu.shucheng.ACTION_WEIXIN_PAY_CANCEL");
        // Registered before the request is sent, so the receiver is in place before any result
        // broadcast can come back.
        LocalBroadcastManager.getInstance(webView.getContext()).registerReceiver(payResultReceiver, intentFilter);

        wxApi.registerApp(appId);
        wxApi.sendReq(payReq);
    }

    public void unregister() {
        // Skips the call when the view or its context is null.
        if (null != webView && null != webView.getContext()) {
            LocalBroadcastManager.getInstance(webView.getContext()).unregisterReceiver(payResultReceiver);
        }
    }
}
