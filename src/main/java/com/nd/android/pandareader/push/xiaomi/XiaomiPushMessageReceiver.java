/*
 * Receives Xiaomi push callbacks and turns them into stored state and broadcasts. It acts only
 * after XiaomiPushProvider's constructor has set the shared enable flag; until then each callback
 * returns at once. A register result stores the returned id under the "xiaomi_push_reg_id"
 * preference and announces it through PushPrefs. Notification clicks and arrivals are rebroadcast
 * under one action, with a push_type of 1 or 3 respectively.
 */
package com.nd.android.pandareader.push.xiaomi;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.nd.android.pandareader.push.PushPrefs;
import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

import java.util.List;

public class XiaomiPushMessageReceiver extends PushMessageReceiver {
	
	/**
	 * Static and package-visible so XiaomiPushProvider can switch it on; nothing here switches it
	 * off.
	 */
	protected static boolean enable = false;

	@Override
	public void onReceiveRegisterResult(Context context, MiPushCommandMessage cmdMessage) {
		if(!enable) {
			return;
		}
		String command = cmdMessage.a();
		List<String> arguments = cmdMessage.b();
		// Guards against a null or empty list so the id becomes null rather than throwing; an
		// empty id is then rejected by the check below.
		String cmdArg1 = ((arguments != null && arguments.size() > 0) ? arguments.get(0) : null);
		if ("register".equals(command)) {
			// a result code of 0 means the registration succeeded
			if (cmdMessage.c() == 0L && !TextUtils.isEmpty(cmdArg1)) {
				PushPrefs.putValue(context, "xiaomi_push_reg_id", cmdArg1);
				PushPrefs.sendPushBroadcast(context, "xiaomi");
			}
		}
	}
	
	@Override
	public void onNotificationMessageClicked(Context context, MiPushMessage message) {
		if(!enable) {
			return;
		}
		Intent intent = new Intent();
        intent.setAction("com.nd.android.pandareader.action.PUSH_PD");
        intent.putExtra("push_type", 1);
        intent.putExtra("push_from", "xiaomi");
        // Only the click broadcast carries a payload: the value from k(), serialized to a JSON
        // string with Gson.
        intent.putExtra("push_custom_message", new Gson().toJson(message.k()));
        context.sendBroadcast(intent);
	}

	@Override
	public void onNotificationMessageArrived(Context context, MiPushMessage message) {
		if(!enable) {
			return;
		}
		Intent intent = new Intent();
        intent.setAction("com.nd.android.pandareader.action.PUSH_PD");
        intent.putExtra("push_type", 3);
        intent.putExtra("push_from", "xiaomi");
        context.sendBroadcast(intent);
	}
	
}
