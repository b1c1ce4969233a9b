/*
 * Base for Weibo API calls that share a context, an app key and an OAuth2 token. Subclasses call
 * request, which adds the token to the parameters and runs the call through AsyncWeiboRunner.
 */
package com.baidu.shucheng91.share.sina;

import android.content.Context;
import android.text.TextUtils;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.net.AsyncWeiboRunner;
import com.sina.weibo.sdk.net.RequestListener;
import com.sina.weibo.sdk.net.WeiboParameters;
import com.sina.weibo.sdk.utils.LogUtil;

public abstract class BaseWeiboRequest {

	private static final String logTag = BaseWeiboRequest.class
			.getName();

	protected Context context;
	protected String appKey;
	protected Oauth2AccessToken accessToken;

	public BaseWeiboRequest(Context context, String appKey, Oauth2AccessToken accessToken) {
	    this.context = context;
	    this.appKey  = appKey;
	    this.accessToken = accessToken;
	}

	protected void request(String url, WeiboParameters params, String httpMethod,
			RequestListener listener) {
		// Any null or empty argument logs an error and returns without calling the listener, so
		// the caller gets no callback at all.
		if (accessToken == null || (TextUtils.isEmpty(url))
				|| (params == null) || (TextUtils.isEmpty(httpMethod))
				|| listener == null) {
			LogUtil.e(logTag, "Argument error!");
			return;
		}

		// This writes into the caller's params object, so the token is still in it after the call.
		params.put("access_token", accessToken.getToken());

		new AsyncWeiboRunner(context).requestAsync(url, params, httpMethod, listener);
	}
	
}
