/*
 * Handles the reply to the user-info request that WeiboShare.fetchUserInfo sends after a share
 * login. It parses the JSON, stores the name field through WeiboTokenStore and lets a
 * ShareSetActivity host refresh its results. It reports success to WeiboShare.onLoginResult only
 * if the token it was given is still valid. A ShareMenuActivity host is finished on every path,
 * whether the reply was parsed, failed to parse or the request raised an error.
 */
package com.baidu.shucheng91.share.weibo;

import android.app.Activity;

import com.baidu.shucheng91.share.ShareMenuActivity;
import com.baidu.shucheng91.share.ShareSetActivity;
import com.baidu.shucheng91.share.sina.WeiboTokenStore;
import com.nd.android.pandareaderlib.util.Logger;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.RequestListener;

import org.json.JSONException;
import org.json.JSONObject;

final class LoginRequestListener implements RequestListener {

    final Activity activity;
    final Oauth2AccessToken token;
    final long userId;

    LoginRequestListener(Activity context, Oauth2AccessToken token, long userId) {
        this.activity = context;
        this.token = token;
        this.userId = userId;
    }

    @Override
    public void onComplete(String response) {

        try {
            JSONObject object = new JSONObject(response);
            // getString throws JSONException when name is missing or the reply is not JSON. The
            // catch then reports a failed login and nothing is saved.
            String name = object.getString("name");

            WeiboTokenStore.saveUserName(activity, name);
            if (activity != null && activity instanceof ShareSetActivity) {
            	((ShareSetActivity) activity).resetResults();
            }
            if (token != null && token.isSessionValid()) {
            	Logger.debug("xxxxx", "loginSuccess result is " + response);
            	// The numeric userId is turned into a string by concatenating it with an empty
            	// string.
            	WeiboShare.onLoginResult(activity, true, object, userId + "", token.getToken());
            } else {
            	Logger.debug("xxxxx", "loginSuccess failure");
            	WeiboShare.onLoginResult(activity, false, null, null, null);
            }

        } catch (JSONException e){
        	Logger.exception(e);
        	WeiboShare.onLoginResult(activity, false, null, null, null);

        }
    		// This runs after both the try and the catch, so the menu closes even when parsing
    		// failed.
    		if (activity != null && activity instanceof ShareMenuActivity) {
				((ShareMenuActivity) activity).finish();
			}

    }

    @Override
    public void onWeiboException(WeiboException e) {
    		if (activity != null && activity instanceof ShareMenuActivity) {
				((ShareMenuActivity) activity).finish();
			}
		WeiboShare.onLoginResult(activity, false, null, null, null);
    }

}
