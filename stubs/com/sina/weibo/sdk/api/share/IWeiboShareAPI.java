/*
 * Stand-in for the Weibo SDK com.sina.weibo.sdk (outside code, not served by any registry): only
 * the members the app calls. There is no Weibo app or Weibo server here: sign-in grants a token
 * for this device, the API runner answers users/show and statuses/update itself, and a share sent
 * through the app comes back to the app's response activity as sent.
 */
package com.sina.weibo.sdk.api.share;

import android.app.Activity;
import android.content.Intent;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.WeiboAuthListener;

public interface IWeiboShareAPI {
    boolean registerApp();

    boolean isWeiboAppInstalled();

    int getWeiboAppSupportAPI();

    boolean sendRequest(Activity activity, BaseRequest request, AuthInfo authInfo, String token, WeiboAuthListener listener);

    boolean handleWeiboResponse(Intent intent, IWeiboHandler.Response response);
}
