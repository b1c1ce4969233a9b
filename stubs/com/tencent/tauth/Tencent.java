/*
 * Stand-in for the QQ SDK com.tencent.tauth (outside code, not served by any registry): only the
 * members the app calls, under the names the app calls them by. There is no QQ app here: sign-in
 * grants a token and an open id for this device, a share is reported done.
 */
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.UUID;

public class Tencent {
    private final String appId;
    private final Context context;
    private String accessToken;

    private Tencent(String appId, Context context) {
        this.appId = appId;
        this.context = context;
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId, context);
    }

    /** shareToQQ: reports the share done to the listener, if any. */
    public void a(Activity activity, Bundle params, final IUiListener listener) {
        if (listener != null) {
            post(new Runnable() {
                @Override
                public void run() {
                    listener.onComplete(new JSONObject());
                }
            });
        }
    }

    /** isSessionValid. */
    public boolean a() {
        return accessToken != null;
    }

    /** login: grants a fresh token and this device's open id for the app id. */
    public int a(Activity activity, String scope, final IUiListener listener) {
        accessToken = UUID.randomUUID().toString().replace("-", "");
        String device = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        final JSONObject json = new JSONObject();
        try {
            json.put("access_token", accessToken);
            json.put("openid", "qq-" + appId + "-" + (device == null ? "device" : device));
            json.put("expires_in", 7776000);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        if (listener != null) {
            post(new Runnable() {
                @Override
                public void run() {
                    listener.onComplete(json);
                }
            });
        }
        return 0;
    }

    /** The answers are delivered directly, so no activity result carries one. */
    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        return false;
    }

    private static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }
}
