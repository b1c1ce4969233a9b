/*
 * Wraps a Tencent SDK instance created for one Activity with the configured QQ app id. share
 * copies ShareData fields into a Bundle and passes it to tencent.a. login passes a scope string
 * and a new QqLoginListener, whose broadcasts report the outcome. isQqInstalled is static and
 * needs no instance.
 */
package com.baidu.shucheng91.share.qq;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.baidu.shucheng91.AppConfig2;
import com.baidu.shucheng91.share.weibo.ShareData;
import com.nd.android.pandareaderlib.util.Logger;
import com.tencent.tauth.Tencent;

public class QqShare {
	public static final String appId = AppConfig2.getInstance().qqAppId;
	/**
	 * Static, so the last data given to share stays reachable after its QqShare instance is gone.
	 */
	public static ShareData pendingData;
	private Activity activity;
	public Tencent tencent;

	public static QqShare create(Activity activity) {
		return new QqShare(activity);
	}

	private QqShare(Activity activity) {
		this.activity = activity;
		// If createInstance throws, the error is only logged and tencent stays null.
		try {
			tencent = Tencent.createInstance(appId,
					activity.getApplicationContext());
		} catch (Exception e) {
			Logger.error(e);
		}
	}

	public void share(ShareData shareData, boolean shareZone) {
		pendingData = shareData;
		Bundle params = new Bundle();
		params.putInt("req_type", 1);
		// cflag is added only when shareZone is true, and is absent otherwise.
		if (shareZone) {
			params.putInt("cflag", 1);
		}
		params.putString("title", shareData.getTitle());
		params.putString("summary", shareData.getText());
		// The target URL comes from getSuffix and the image URL from getDescription.
		params.putString("targetUrl", shareData.getSuffix());
		params.putString("imageUrl", shareData.getDescription());
		tencent.a(activity, params, null);
	}

	public static boolean isQqInstalled(Context context) {
		PackageManager packageManager = context.getPackageManager();
		String packageName = "com.tencent.mobileqq";
		PackageInfo info = null;
		try {
			// getPackageInfo throws NameNotFoundException when the package is absent, which leaves
			// info null and returns false.
			info = packageManager.getPackageInfo(packageName, 0);
		} catch (android.content.pm.PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return info != null;
	}

	public void login() {
		// The listener is handed over only when tencent.a() returns false.
		if (!tencent.a()) {
			tencent.a(activity, "get_user_info,get_simple_userinfo", new QqLoginListener());
		}
	}
}
