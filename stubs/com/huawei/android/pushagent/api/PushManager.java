/*
 * Stand-in for the outside Huawei push SDK (com.huawei.android.pushagent). There is no push
 * server: requestToken records the request (a token would come back as a REGISTRATION
 * broadcast to PushEventReceiver), deregisterToken forgets it.
 */
package com.huawei.android.pushagent.api;

import android.content.Context;

public class PushManager {
    private static boolean requested;

    public static void requestToken(Context context) {
        requested = true;
    }

    public static void deregisterToken(Context context, String token) {
        requested = false;
    }

    public static boolean isTokenRequested() {
        return requested;
    }
}
