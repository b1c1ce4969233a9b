/*
 * Turns QQ SDK login callbacks into local broadcasts with action com.nd.android.pandareader.login
 * and extra_platform 2. A login result holding both openid and access_token sends extra_status 1
 * with the token and open id. A non-JSON result, a missing key, a JSON error or onError sends
 * extra_status 2, and a cancel sends extra_status 3. LocalBroadcastManager on
 * ApplicationInit.appContext delivers them, so only receivers in this app see them.
 */
package com.baidu.shucheng91.share.qq;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.baidu.shucheng91.ApplicationInit;
import com.nd.android.pandareaderlib.util.Logger;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import org.json.JSONException;
import org.json.JSONObject;

class QqLoginListener implements IUiListener {

	@Override
	public void onComplete(Object o) {
		// The response carries the access token, so its content is not logged
		Logger.debug("xxxxx", "onComplete");
		if (!(o instanceof JSONObject)) {
			sendLoginStatus();
			return;
		}
		try {
			JSONObject json = (JSONObject) o;
			// Both keys are required, so a result holding only openid sends status 2 with no token
			// extras.
			if ((!json.has("openid")) || (!json.has("access_token"))) {
				sendLoginStatus();
				return;
			}
			String token = json.getString("access_token");
			String openId = json.getString("openid");
			Intent intent = new Intent("com.nd.android.pandareader.login");
			intent.putExtra("extra_platform", 2);
			intent.putExtra("extra_status", 1);
			intent.putExtra("extra_token", token);
			intent.putExtra("extra_open_id", openId);
			LocalBroadcastManager.getInstance(ApplicationInit.appContext)
					.sendBroadcast(intent);
		} catch (JSONException e) {
			e.printStackTrace();
			sendLoginStatus();
		}
	}

	@Override
	public void onError(UiError uiError) {
		// The failure broadcast goes out before the error is logged.
		sendLoginStatus();
		Logger.debug("xxxxx", "onError uiError is " + uiError.toString());
	}

	@Override
	public void onCancel() {
		Intent intent = new Intent("com.nd.android.pandareader.login");
		intent.putExtra("extra_platform", 2);
		intent.putExtra("extra_status", 3);
		LocalBroadcastManager.getInstance(
				ApplicationInit.appContext)
				.sendBroadcast(intent);
		Logger.debug("xxxxx", "onCancel");
	}

	private void sendLoginStatus() {
		Intent intent = new Intent("com.nd.android.pandareader.login");
		intent.putExtra("extra_platform", 2);
		intent.putExtra("extra_status", 2);
		LocalBroadcastManager.getInstance(
				ApplicationInit.appContext)
				.sendBroadcast(intent);
	}
}
