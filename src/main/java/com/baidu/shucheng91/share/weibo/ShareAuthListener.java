/*
 * Receives the Weibo authorization result for a share started by WeiboShare.loginAndShare, and
 * also serves as the SDK callback for requests sent by WeiboShareTask. On a valid token it stores
 * the token in the static WeiboShare.accessToken and in WeiboTokenStore, then fetches the user's
 * info. It then resumes the pending share: an image share goes to shareViaWeibo and any other goes
 * to openShareActivity. With no share data, a ShareSetActivity host is told that the login
 * succeeded. Errors and cancels only show a toast.
 */
package com.baidu.shucheng91.share.weibo;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import com.baidu.shucheng91.common.ToastHelper;
import com.baidu.shucheng91.share.ShareSetActivity;
import com.baidu.shucheng91.share.sina.WeiboTokenStore;
import com.nd.android.pandareader.dudu.R;
import com.nd.android.pandareaderlib.util.Logger;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.exception.WeiboException;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

class ShareAuthListener implements WeiboAuthListener {

    private Activity activity;
    private ShareData shareData;

    public ShareAuthListener(Activity context, ShareData shareData) {
        this.activity = context;
        this.shareData = shareData;
    }

    /**
     * 成功授权后，回调该方法。
     */
    @Override
    public void onComplete(Bundle values) {
		Logger.error("sina here1");
        // 从 Bundle 中解析 Token
        String token = values.getString("access_token");
        String expires = values.getString("expires_in");
        // This overwrites the static token that share and WeiboShareTask read, even when the new
        // token is invalid. An invalid token then falls through with no toast and no report.
        WeiboShare.accessToken = new Oauth2AccessToken(token, expires);
        if (WeiboShare.accessToken.isSessionValid()) {
            SimpleDateFormat date = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.getDefault());
            Date d = new Date(WeiboShare.accessToken.getExpiresTime());
            String date2 = date.format(d);
    		Logger.info("sina authorize success.  ExpiresTime:" +date2);
    		
            // 保存 Token
            WeiboTokenStore.saveToken(this.activity, WeiboShare.accessToken);
            Logger.error("sina here2");
            try {
                // parseLong throws NumberFormatException on a missing or non-numeric uid. The
                // catch turns that into a failed login result, and the pending share never starts.
                long userId = Long.parseLong(values.getString("uid"));
            	WeiboShare.fetchUserInfo(activity, userId, WeiboShare.accessToken);
                ToastHelper.showShort(activity.getString(R.string.b0));
                if (shareData != null) {
					Logger.error("sina here3");
					 if (shareData.isWithImage()) {
		                    WeiboShare.shareViaWeibo(activity, shareData);
		                } else {
		                    WeiboShare.openShareActivity(activity, shareData);
		                }
				} else if (activity != null
						&& activity instanceof ShareSetActivity) {
					((ShareSetActivity) activity).onLoginSuccess();
				}
            } catch (Exception e) {
                Logger.exception(e);
                WeiboShare.onLoginResult(this.activity, false, null, null, null);
            }
        }
    }

    @Override
    public void onWeiboException(WeiboException e) {
    	Logger.error("onWeiboException is " + Log.getStackTraceString(e));
        ToastHelper.showShort(activity.getString(R.string.az));
    }

    @Override
    public void onCancel() {
        ToastHelper.showShortResId(R.string.vt);
        Logger.info("sina authorize onCancel");
    }

}
