/*
 * Static helpers that keep a Weibo OAuth2 token and a user name in the shared preferences file
 * com_weibo_sdk_android, each opening it with Context.MODE_APPEND. The token and the user name are
 * saved and loaded separately, but clearAll empties the whole file and removes both.
 */
package com.baidu.shucheng91.share.sina;

import android.content.Context;
import android.content.SharedPreferences;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;

public class WeiboTokenStore {

	public static void saveToken(Context context, Oauth2AccessToken token) {
		// A null context or token makes the call a no-op.
		if (context == null || token == null) {
			return;
		}

		SharedPreferences pref = context.getSharedPreferences(
				"com_weibo_sdk_android", Context.MODE_APPEND);
		SharedPreferences.Editor editor = pref.edit();
		editor.putString("uid", token.getUid());
		editor.putString("access_token", token.getToken());
		editor.putString("refresh_token", token.getRefreshToken());
		editor.putLong("expires_in", token.getExpiresTime());
		// commit writes synchronously on the calling thread.
		editor.commit();
	}

	public static Oauth2AccessToken loadToken(Context context) {
		if (context == null) {
			return null;
		}

		// With nothing saved, this still returns a token with empty strings and expiry 0. Null
		// comes only from a null context.
		Oauth2AccessToken token = new Oauth2AccessToken();
		SharedPreferences pref = context.getSharedPreferences(
				"com_weibo_sdk_android", Context.MODE_APPEND);
		token.setUid(pref.getString("uid", ""));
		token.setToken(pref.getString("access_token", ""));
		token.setRefreshToken(pref.getString("refresh_token", ""));
		token.setExpiresTime(pref.getLong("expires_in", 0));
		return token;
	}

	public static void saveUserName(Context context, String UserName) {
		// Context is dereferenced directly here, so it must be non-null, as in the other user-name
		// and clear methods.
		SharedPreferences pref = context.getSharedPreferences(
				"com_weibo_sdk_android", Context.MODE_APPEND);
		SharedPreferences.Editor editor = pref.edit();
		editor.putString("userName", UserName);
		editor.commit();
	}

	public static String loadUserName(Context context) {
		SharedPreferences pref = context.getSharedPreferences(
				"com_weibo_sdk_android", Context.MODE_APPEND);
		return pref.getString("userName", "");
	}

	public static void clearAll(Context context) {
		SharedPreferences pref = context.getSharedPreferences(
				"com_weibo_sdk_android", Context.MODE_APPEND);
		SharedPreferences.Editor editor = pref.edit();
		editor.clear();
		editor.commit();
	}
}
