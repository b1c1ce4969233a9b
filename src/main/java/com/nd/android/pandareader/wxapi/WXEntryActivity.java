/*
 * Entry point that WeChat's SDK calls back into. It creates the API object and hands the launch
 * intent, and any later intent, to WXEntryResponseHandler. That handler reports login and share
 * results, then posts to WXEntryHandler, which finishes this activity and, 300 ms later, pops a
 * ShareActivity from the app's activity stack. The shareTimer field is shared with
 * ShareResultPoller and ShareCleanupTask, which both cancel and null it.
 */
package com.nd.android.pandareader.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;

import com.baidu.shucheng91.ApplicationInit;
import com.baidu.shucheng91.AppConfig;
import com.baidu.shucheng91.common.ActivityStackManager;
import com.baidu.shucheng91.common.UrlUtils;
import com.baidu.shucheng91.share.ShareActivity;
import com.baidu.shucheng91.wechat.WeChatShareHelper;
import com.nd.android.pandareaderlib.util.Logger;
import com.tencent.mm.sdk.modelmsg.ShowMessageFromWX;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.Timer;

/**
 * 微信回调页面
 */
public class WXEntryActivity extends Activity {


    /**
     * Stays null if creation fails or throws, in which case onNewIntent dispatches nothing.
     */
    private IWXAPI wxApi;

    private IWXAPIEventHandler respHandler = new WXEntryResponseHandler(this);

    /**
     * Package-visible so the poller and the cleanup task can cancel it; null while no share
     * polling is active.
     */
    Timer shareTimer;

    Handler messageHandler = new WXEntryHandler(this);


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

    final void handleShowMessageRequest(ShowMessageFromWX.Req req) {
    }

    final void handleGetMessageRequest() {
    }

    /**
     * The parameters go out as id, resType, sharetype and sharestatistype. acttype is always
     * 16.
     */
    public String getUrl(String id, int resType, int shareType, int statType) {
        // The base request goes through UrlUtils.buildUrl before the fixed parameters are
        // appended. For example, id "12", resType 3, shareType 1 and statType 2 add
        // "&resType=3&id=12&sharetype=1&sharestatistype=2&imei=…&acttype=16".
        return new StringBuffer(UrlUtils.buildUrl(AppConfig.serverUrl + "Service/Api.ashx?act=7001"))
                .append("&resType=").append(resType)
                .append("&id=").append(id)
                .append("&sharetype=").append(shareType)
                .append("&sharestatistype=").append(statType)
                .append("&imei=").append(cn.sdk.device.util.DeviceInfo.getImei(ApplicationInit.appContext))
                .append("&acttype=16").toString();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Keeps getIntent in step with the newest WeChat callback when this activity is reused
        // rather than recreated.
        setIntent(intent);
        if (wxApi != null) {
            wxApi.handleIntent(intent, respHandler);
        }
    }

    final void closeShareActivity() {
        ActivityStackManager manager = ActivityStackManager.getInstance();
        Activity activity = manager.popActivityOfType(new ShareActivityFilter(this));
        // Finishes the popped activity only when one is returned and it is a ShareActivity;
        // otherwise nothing happens.
        if (activity != null && activity instanceof ShareActivity) {
            activity.finish();
        }
    }

}
