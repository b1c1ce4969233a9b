/*
 * Receives Baidu push SDK callbacks and turns them into PUSH_PD broadcasts. A bind with all ids
 * present is saved to PushPrefs and announced with push_type 0. A notification click sends
 * push_type 1 with the custom content, and a notification arrival sends push_type 3. Pass-through
 * messages are only logged, and the tag and unbind callbacks do nothing.
 */
package com.nd.android.pandareader.push.baidu;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.baidu.android.pushservice.PushMessageReceiver;
import com.nd.android.pandareader.push.PushPrefs;

import java.util.List;

/**
 * Baidu push callbacks. They only act once the Baidu push channel has been created.
 */
public class BaiduPushMessageReceiver extends PushMessageReceiver {
	/**
	 * Static and process-wide: only the BaiduPushChannel constructor sets it to true, and every
	 * new process starts with it false.
	 */
	protected static boolean enabled = false;

	/**
	 * Result of the bind request started by PushManager.startWork; stores the bind info
	 * and announces the binding.
	 */
	@Override
	public void onBind(Context context, int errorCode, String appid,
			String userId, String channelId, String requestId) {
		if (!enabled) {
			return;
		}

		// All three ids must be non-empty; if any is empty, the stored bind info stays as it was
		// and no broadcast is sent.
		if (!TextUtils.isEmpty(appid) && !TextUtils.isEmpty(userId) && !TextUtils.isEmpty(channelId)) {
			// Example: appid a, userId u and channelId c store
			// &pushAppId=a&pushUserId=u&pushChannelId=c. isMissing checks this combined string,
			// while getBindParams builds its query from the three single keys.
			PushPrefs.putValue(context, "PUSH_BIND_INFO_KEY", "&pushAppId=" + appid
					+ "&pushUserId=" + userId + "&pushChannelId=" + channelId);
			PushPrefs.putValue(context, "push_app_id", appid);
			PushPrefs.putValue(context, "push_user_id", userId);
			PushPrefs.putValue(context, "push_channel_id", channelId);
			PushPrefs.sendPushBroadcast(context, "baiduCloud");
		}
	}

	/**
	 * 接收透传消息的函数。
	 */
	@Override
	public void onMessage(Context context, String message,
			String customContentString) {
		// Not gated by enabled, so it logs even when another channel is in use.
		Log.i("push", "onMessage message:" + message
				+ ", customString:" + customContentString);
	}

	/**
	 * 接收通知点击的函数。
	 */
	@Override
	public void onNotificationClicked(Context context, String title,
			String description, String customContentString) {
		if (!enabled) {
			return;
		}

		Intent intent = new Intent();
		intent.setAction("com.nd.android.pandareader.action.PUSH_PD");
		intent.putExtra("push_type", 1);
		intent.putExtra("push_from", "baiduCloud");
		// The custom content is passed on as received, even when it is null.
		intent.putExtra("push_custom_message", customContentString);

		context.sendBroadcast(intent);
	}

	/**
	 * 接收通知到达的函数。
	 */
	@Override
	public void onNotificationArrived(Context context, String title,
									  String description, String customContentString) {
		if (!enabled) {
			return;
		}

		Intent intent = new Intent();
		intent.setAction("com.nd.android.pandareader.action.PUSH_PD");
		intent.putExtra("push_type", 3);
		intent.putExtra("push_from", "baiduCloud");

		context.sendBroadcast(intent);
	}

	@Override
	public void onSetTags(Context context, int errorCode,
			List<String> sucessTags, List<String> failTags, String requestId) {

	}

	@Override
	public void onDelTags(Context context, int errorCode,
			List<String> sucessTags, List<String> failTags, String requestId) {
	}

	@Override
	public void onListTags(Context context, int errorCode, List<String> tags,
			String requestId) {
	}

	@Override
	public void onUnbind(Context context, int errorCode, String requestId) {

	}

}
