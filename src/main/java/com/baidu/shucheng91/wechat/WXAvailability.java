/*
 * Reports whether the WeChat app is installed and usable, through one IWXAPI held by a single
 * process-wide instance. If creating the API throws, the error is logged and every check returns
 * false.
 */
package com.baidu.shucheng91.wechat;

import com.baidu.shucheng91.ApplicationInit;
import com.nd.android.pandareaderlib.util.Logger;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class WXAvailability {

	public static WXAvailability getInstance() {
		return WXAvailabilityHolder.INSTANCE;
	}

	private IWXAPI api;

	WXAvailability() {
		try {
			api = WXAPIFactory.createWXAPI(ApplicationInit.appContext, WeChatShareHelper.APP_ID);
		} catch (Exception e) {
			Logger.e(e);
		}
	}

	/**
	 * Is WECHAT available.
	 */
	public boolean isSupported() {
		return null != api && api.isWXAppInstalled() && api.isWXAppSupportAPI();
	}

	/**
	 * Is WECHAT installed
	 */
	public boolean isInstalled() {
		return null != api && api.isWXAppInstalled();
	}

	/**
	 * Is share to moments supported.
	 */
	public boolean supportsTimeline() {
		// Timeline sharing also requires the reported API level to be at least the constant shown.
		return null != api && api.isWXAppInstalled() && api.isWXAppSupportAPI() && api.getWXAppSupportAPI() >= 0x21020001;
	}
}
