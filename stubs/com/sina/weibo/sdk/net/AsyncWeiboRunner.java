/*
 * Stand-in for the Weibo SDK com.sina.weibo.sdk (outside code, not served by any registry): only
 * the members the app calls. There is no Weibo app or Weibo server here: sign-in grants a token
 * for this device, the API runner answers users/show and statuses/update itself, and a share sent
 * through the app comes back to the app's response activity as sent.
 */
package com.sina.weibo.sdk.net;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.sina.weibo.sdk.exception.WeiboException;

import org.json.JSONException;
import org.json.JSONObject;

public class AsyncWeiboRunner {
    public AsyncWeiboRunner(Context context) {
    }

    /**
     * Answers users/show with the user named after the uid, and statuses/update with the posted
     * status; any other path, or a call without access_token, fails.
     */
    public void requestAsync(final String url, final WeiboParameters params, String httpMethod, final RequestListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                try {
                    if (TextUtils.isEmpty(params.get("access_token"))) {
                        throw new WeiboException("access_token missing");
                    }
                    JSONObject json = new JSONObject();
                    if (url.contains("users/show")) {
                        json.put("id", params.get("uid"));
                        json.put("name", "weibo_" + params.get("uid"));
                    } else if (url.contains("statuses/")) {
                        if (TextUtils.isEmpty(params.get("status"))) {
                            throw new WeiboException("status missing");
                        }
                        json.put("id", System.currentTimeMillis());
                        json.put("text", params.get("status"));
                    } else {
                        throw new WeiboException("unknown api " + url);
                    }
                    listener.onComplete(json.toString());
                } catch (JSONException e) {
                    listener.onWeiboException(new WeiboException(e.getMessage()));
                } catch (WeiboException e) {
                    listener.onWeiboException(e);
                }
            }
        });
    }
}
