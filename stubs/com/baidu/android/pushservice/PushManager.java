/*
 * Stand-in for the outside Baidu Cloud Push SDK. There is no push server here: startWork only
 * records the request (the bind result would come back as an ACTION_RECEIVE broadcast), stopWork
 * forgets it.
 */
package com.baidu.android.pushservice;

import android.content.Context;

public class PushManager {
    private static String apiKey;

    public static void startWork(Context context, int loginType, String key) {
        apiKey = key;
    }

    public static void stopWork(Context context) {
        apiKey = null;
    }

    public static boolean isPushEnabled(Context context) {
        return apiKey != null;
    }
}
