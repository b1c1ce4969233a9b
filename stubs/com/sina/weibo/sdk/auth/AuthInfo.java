/*
 * Stand-in for the Weibo SDK com.sina.weibo.sdk (outside code, not served by any registry): only
 * the members the app calls. There is no Weibo app or Weibo server here: sign-in grants a token
 * for this device, the API runner answers users/show and statuses/update itself, and a share sent
 * through the app comes back to the app's response activity as sent.
 */
package com.sina.weibo.sdk.auth;

import android.content.Context;

public class AuthInfo {
    final String appKey;
    final String redirectUrl;
    final String scope;

    public AuthInfo(Context context, String appKey, String redirectUrl, String scope) {
        this.appKey = appKey;
        this.redirectUrl = redirectUrl;
        this.scope = scope;
    }
}
