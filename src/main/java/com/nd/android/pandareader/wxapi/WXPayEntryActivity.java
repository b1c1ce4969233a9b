/*
 * Receives WeChat payment callbacks. It creates the API object, passes the launch intent and each
 * later intent to WXPayResponseHandler, and lets that handler report the outcome through
 * sendPayResultBroadcast. After each response the handler queues message 0 on WXPayHandler, which
 * finishes this activity 300 ms later.
 */
package com.nd.android.pandareader.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.view.Window;

import com.baidu.shucheng91.wechat.WeChatShareHelper;
import com.nd.android.pandareaderlib.util.Logger;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * 微信支付回调界面
 */
public class WXPayEntryActivity extends Activity {

    private IWXAPI wxApi;

    private IWXAPIEventHandler respHandler = new WXPayResponseHandler(this);

    Handler messageHandler = new WXPayHandler(this);


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        initWxApi();
    }

    private void initWxApi() {
        try {
            wxApi = WXAPIFactory.createWXAPI(this, WeChatShareHelper.APP_ID, false);
            if (wxApi != null) {
                wxApi.handleIntent(getIntent(), respHandler);
            }
        } catch (Exception e) {
            Logger.e(e);
        }
    }


    /**
     * The action string alone carries the result; the intent has no extras and goes only to
     * in-process receivers registered with LocalBroadcastManager.
     */
    final void sendPayResultBroadcast(String s) {
        Intent intent = new Intent(s);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Keeps getIntent pointing at the newest callback when the activity is reused.
        setIntent(intent);
        if (wxApi != null) {
            wxApi.handleIntent(intent, respHandler);
        }
    }

}
