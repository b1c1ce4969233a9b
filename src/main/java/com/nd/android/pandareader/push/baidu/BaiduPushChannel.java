/*
 * Baidu cloud push channel. Creating it enables BaiduPushMessageReceiver. start begins Baidu
 * registration when PUSH_BIND_INFO_KEY is empty, and the receiver's onBind later fills that key
 * together with the separate app, user and channel ids that getBindParams reads. stopPush undoes a
 * binding by stopping the service and clearing all four keys.
 */
package com.nd.android.pandareader.push.baidu;

import android.content.Context;

import com.baidu.android.pushservice.PushConstants;
import com.baidu.android.pushservice.PushManager;
import com.nd.android.pandareader.push.BasePushChannel;
import com.nd.android.pandareader.push.PushPrefs;

public class BaiduPushChannel extends BasePushChannel {
    public BaiduPushChannel() {
        super("baiduCloud", "PUSH_BIND_INFO_KEY");
        // Set in the constructor, so the receiver's callbacks are ignored until a BaiduPushChannel
        // object exists in this process.
        BaiduPushMessageReceiver.enabled = true;
    }

    @Override
    protected void startPushService(Context context) {
        PushManager.startWork(context.getApplicationContext(),
                PushConstants.LOGIN_TYPE_API_KEY,
                "YOUR_BAIDU_PUSH_API_KEY");
    }

    @Override
    public String getBindParams(Context context) {
        // The combined key marks a completed bind; the individual ids are read only once it is
        // present.
        if (PushPrefs.isMissing(context, "PUSH_BIND_INFO_KEY")) {
            return null;
        }

        // Example: stored ids a, u and c give &push_appid=a&push_userid=u&channel_id=c.
        StringBuilder builder = new StringBuilder();
        builder.append("&push_appid=").append(PushPrefs.getValue(context, "push_app_id"));
        builder.append("&push_userid=").append(PushPrefs.getValue(context, "push_user_id"));
        builder.append("&channel_id=").append(PushPrefs.getValue(context, "push_channel_id"));

        return builder.toString();
    }

    public static void stopPush(Context context) {
        // Without a stored bind, neither the service nor the keys are touched.
        if (!PushPrefs.isMissing(context, "PUSH_BIND_INFO_KEY")) {
            PushManager.stopWork(context.getApplicationContext());

            PushPrefs.putValue(context, "PUSH_BIND_INFO_KEY", null);
            PushPrefs.putValue(context, "push_app_id", null);
            PushPrefs.putValue(context, "push_user_id", null);
            PushPrefs.putValue(context, "push_channel_id", null);
        }
    }
}
