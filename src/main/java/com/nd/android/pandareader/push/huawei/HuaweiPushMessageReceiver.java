/*
 * Receives the Huawei push token. Once the Huawei channel has been created, it stores a non-empty
 * token under huawei_push_app_id and announces the binding with a push_type 0 broadcast from
 * huawei. An empty token or a disabled receiver changes nothing.
 */
package com.nd.android.pandareader.push.huawei;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.huawei.android.pushagent.api.PushEventReceiver;
import com.nd.android.pandareader.push.PushPrefs;

public class HuaweiPushMessageReceiver extends PushEventReceiver {
    protected static boolean enabled = false;

    @Override
    public void onToken(Context context, String token, Bundle extras) {
        if (!enabled) {
            return;
        }

        if (!TextUtils.isEmpty(token)) {
            PushPrefs.putValue(context, "huawei_push_app_id", token);
            PushPrefs.sendPushBroadcast(context, "huawei");
        }
    }
}
