/*
 * Appends the device's common query parameters to a URL, after '&' if it already holds a '?' and
 * after '?' otherwise; null or empty input gives an empty string.
 */
package com.baidu.shucheng.api;

import android.text.TextUtils;

import com.baidu.shucheng91.ApplicationInit;

import cn.app.base.device.DeviceInfo;

public class BaseUrl {

	/**
	 * Append AuthParams.
	 */
	protected static String appendAuthParams(String url) {
		if (TextUtils.isEmpty(url)) {
			return "";
		}
		if (url.contains("?")) {
			return url + "&" + DeviceInfo.getCommonParams(ApplicationInit.appContext);
		} else {
			return url + "?" + DeviceInfo.getCommonParams(ApplicationInit.appContext);
		}
	}
}
