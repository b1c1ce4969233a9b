package com.baidu.shucheng91.share.sina;

import android.content.Context;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.net.RequestListener;
import com.sina.weibo.sdk.net.WeiboParameters;

/**
 * Reads a Weibo user's profile with the stored token.
 */
public class WeiboUserClient extends BaseWeiboRequest {
    private static final String USERS_SHOW_URL = "https://api.weibo.com/2/users/show.json";

    public WeiboUserClient(Context context, String appKey, Oauth2AccessToken accessToken) {
        super(context, appKey, accessToken);
    }

    public void requestUserInfo(long uid, RequestListener listener) {
        WeiboParameters params = new WeiboParameters(appKey);
        params.put("uid", String.valueOf(uid));
        request(USERS_SHOW_URL, params, "GET", listener);
    }
}
