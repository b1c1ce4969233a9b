/*
 * Huawei push channel whose token key also serves as the bind marker. start requests a token only
 * when huawei_push_app_id is empty, and HuaweiPushMessageReceiver.onToken stores the token there.
 * getBindParams turns that token into a query part, and unregister deregisters and clears it.
 */
package com.nd.android.pandareader.push.huawei;

import android.content.Context;
import android.text.TextUtils;

import com.nd.android.pandareader.push.BasePushChannel;
import com.nd.android.pandareader.push.PushPrefs;

public class HuaweiPushChannel extends BasePushChannel {
    public HuaweiPushChannel() {
        super("huawei", "huawei_push_app_id");
        // Enables token callbacks for this process; until a HuaweiPushChannel exists, onToken
        // ignores tokens.
        HuaweiPushMessageReceiver.enabled = true;
    }

    @Override
    protected void startPushService(Context context) {
        com.huawei.android.pushagent.api.PushManager.requestToken(context);
    }

    @Override
    public String getBindParams(Context context) {
        String token = PushPrefs.getValue(context, "huawei_push_app_id");
        if (!TextUtils.isEmpty(token)) {
            // Example: token t gives &huawei_push_token=t; with no token stored, getBindParams
            // returns null.
            return "&huawei_push_token=" + token;
        }
        return null;
    }

    public static void unregister(Context context) {
        String token = PushPrefs.getValue(context, "huawei_push_app_id");
        if (!TextUtils.isEmpty(token)) {
            com.huawei.android.pushagent.api.PushManager.deregisterToken(context, token);
            PushPrefs.putValue(context, "huawei_push_app_id", null);
        }
    }
}
