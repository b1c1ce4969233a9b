package com.baidu.shucheng91.share.sina;

import android.content.Context;
import android.text.TextUtils;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.net.RequestListener;
import com.sina.weibo.sdk.net.WeiboParameters;

/**
 * Posts a status to Weibo with the stored token, with or without a picture.
 */
public class WeiboShareClient extends BaseWeiboRequest {
    private static final String STATUSES_URL = "https://api.weibo.com/2/statuses/";

    public WeiboShareClient(Context context, String appKey, Oauth2AccessToken accessToken) {
        super(context, appKey, accessToken);
    }

    /**
     * lat and lon are sent only when given.
     */
    public void postText(String content, String lat, String lon, RequestListener listener) {
        request(STATUSES_URL + "update.json", buildParams(content, lat, lon), "POST", listener);
    }

    /**
     * The picture goes as the url of an image already online; placeId only when given.
     */
    public void postTextWithImage(String content, String imageUrl, String placeId, String lat, String lon,
                                  RequestListener listener) {
        WeiboParameters params = buildParams(content, lat, lon);
        params.put("url", imageUrl);
        if (!TextUtils.isEmpty(placeId)) {
            params.put("pic_id", placeId);
        }
        request(STATUSES_URL + "upload_url_text.json", params, "POST", listener);
    }

    private WeiboParameters buildParams(String content, String lat, String lon) {
        WeiboParameters params = new WeiboParameters(appKey);
        params.put("status", content);
        if (!TextUtils.isEmpty(lat)) {
            params.put("lat", lat);
        }
        if (!TextUtils.isEmpty(lon)) {
            params.put("long", lon);
        }
        return params;
    }
}
