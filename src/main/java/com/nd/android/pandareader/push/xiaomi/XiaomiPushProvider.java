/*
 * Registers the "xiaomi" push channel with BasePushChannel, starts the Xiaomi client and exposes
 * the stored registration id as a bind query parameter. The id itself is written by
 * XiaomiPushMessageReceiver under the same preference key.
 */
package com.nd.android.pandareader.push.xiaomi;

import android.content.Context;
import android.text.TextUtils;

import com.nd.android.pandareader.push.BasePushChannel;
import com.nd.android.pandareader.push.PushPrefs;
import com.xiaomi.mipush.sdk.MiPushClient;

public class XiaomiPushProvider extends BasePushChannel {
	
	public XiaomiPushProvider() {
		super("xiaomi", "xiaomi_push_reg_id");
		// Creating a provider is what lets the receiver act on callbacks.
		XiaomiPushMessageReceiver.enable = true;
	}

	@Override
	protected void startPushService(Context context) {
		MiPushClient.a(context, "XIAOMI_APP_ID", "XIAOMI_APP_KEY");
		
	}

	@Override
	public String getBindParams(Context context) {
		String regCode = PushPrefs.getValue(context, "xiaomi_push_reg_id");
		if(TextUtils.isEmpty(regCode)) {
			return null;
		}
		// For a stored id "abc" this yields "&xiaomi_push_id=abc"; a null return means there is
		// nothing to bind yet.
		return "&xiaomi_push_id=" + regCode;
	}
	
	public static void unregisterPush(Context context) {
		String regCode = PushPrefs.getValue(context, "xiaomi_push_reg_id");
		if(TextUtils.isEmpty(regCode)) {
			return;
		}
		MiPushClient.g(context);
		// Clearing the id makes later getBindParams calls return null and makes a repeated
		// unregister return early.
		PushPrefs.putValue(context, "xiaomi_push_reg_id", null);
	}

}
