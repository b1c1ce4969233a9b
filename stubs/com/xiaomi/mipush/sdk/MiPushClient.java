/*
 * Stand-in for the outside Xiaomi push SDK (com.xiaomi.mipush.sdk, shrunk names): a(...) is
 * registerPush, g(...) unregisterPush. There is no push server: the registration is recorded
 * (its result would come back as a COMMAND broadcast to PushMessageReceiver).
 */
package com.xiaomi.mipush.sdk;

import android.content.Context;

public class MiPushClient {
    private static String appId;

    public static void a(Context context, String id, String key) {
        appId = id;
    }

    public static void g(Context context) {
        appId = null;
    }

    public static boolean isRegistered() {
        return appId != null;
    }
}
