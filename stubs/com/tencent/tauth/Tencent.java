/*
 * Stand-in for the QQ SDK com.tencent.tauth (outside code, not served by any registry): only the
 * members the app calls, under the names the app calls them by. There is no QQ app here: sign-in
 * grants a token and an open id for this device; a share is answered by AuthActivity.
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
    static final int REQUEST_QQ_SHARE = 10103;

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

    /**
     * shareToQQ: the QQ app (here the stand-in's AuthActivity) is started for a result under
     * request code 10103, as for QQ and QQ zone alike; its answer comes back to the sharing
     * activity, which hands it to onActivityResultData.
     */
    public void a(Activity activity, Bundle params, IUiListener listener) {
        activity.startActivityForResult(new Intent(activity, AuthActivity.class).putExtras(params), REQUEST_QQ_SHARE);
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

    /**
     * Hands a share's answer (AuthActivity's result) to the listener: cancelled, an error with its
     * code, or done with the answer's JSON. Other request codes (sign-in answers directly) and a
     * missing listener are not handled.
     */
    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        if (requestCode != REQUEST_QQ_SHARE || listener == null) {
            return false;
        }
        int code = data == null ? 0 : data.getIntExtra(AuthActivity.KEY_ERROR_CODE, 0);
        if (resultCode != Activity.RESULT_OK || data == null) {
            listener.onCancel();
        } else if (code != 0) {
            listener.onError(new UiError(code, data.getStringExtra(AuthActivity.KEY_ERROR_MSG), null));
        } else {
            try {
                listener.onComplete(new JSONObject(data.getStringExtra(AuthActivity.KEY_RESPONSE)));
            } catch (JSONException e) {
                listener.onError(new UiError(-4, e.getMessage(), null));
            }
        }
        return true;
    }

    private static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }
}
