/*
 * Registers the app ID from WeChatShareHelper with the WeChat SDK each time this receiver gets a
 * broadcast. Any exception is logged and dropped, so a failed registration does not escape
 * onReceive.
 */
package com.baidu.shucheng91;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.baidu.shucheng91.wechat.WeChatShareHelper;
import com.nd.android.pandareaderlib.util.Logger;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class AppRegister extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		try {
			final IWXAPI msgApi = WXAPIFactory.createWXAPI(context, null);
			if (msgApi != null) {
				msgApi.registerApp(WeChatShareHelper.APP_ID);
			}
		} catch (Exception e) {
			Logger.e(e);
		}
	}
}
