/*
 * Receives the result of a Weibo SSO authorization started by WeiboShare.authorize and turns it
 * into a local broadcast with action com.nd.android.pandareader.login and extra_platform 3. A
 * valid token sends status 1 with the token and uid. An invalid token or an SDK exception sends
 * status 2, and a cancel sends status 3. Unlike ShareAuthListener, it stores nothing, so whatever
 * receives the broadcast has to keep the token itself.
 */
package com.baidu.shucheng91.share.weibo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;

import com.baidu.shucheng91.ApplicationInit;
import com.baidu.shucheng91.BaseActivity;
import com.nd.android.pandareaderlib.util.Logger;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.exception.WeiboException;

import java.text.SimpleDateFormat;
import java.util.Date;

class LoginAuthListener implements WeiboAuthListener {

    private Activity activity;

    public LoginAuthListener(Activity context) {
        this.activity = context;
    }

    /**
     * 成功授权后，回调该方法。
     */
    @Override
    public void onComplete(Bundle values) {

        // The waiting indicator is shown only when the host is a BaseActivity, and this class
        // never hides it again.
        if (this.activity != null && this.activity instanceof BaseActivity) {
            ((BaseActivity)activity).showWaiting(0);
        }

        // 从 Bundle 中解析 Token
        String token = values.getString("access_token");
        String expires = values.getString("expires_in");
        // The expiry is built from the expires_in string. isSessionValid below then picks between
        // the status 1 broadcast and the status 2 one.
        Oauth2AccessToken accessToken = new Oauth2AccessToken(token, expires);
        if (accessToken.isSessionValid()) {
            SimpleDateFormat date = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
            String date2 = date.format(new Date(accessToken.getExpiresTime()));
            Logger.info("sina authorize success.  ExpiresTime:" + date2);

            Intent intent = new Intent("com.nd.android.pandareader.login");
            intent.putExtra("extra_platform", 3);
            intent.putExtra("extra_status", 1);
            intent.putExtra("extra_token", accessToken.getToken());
            // The uid comes from the raw Bundle, not from the token, so it is null when the
            // authorization response has no uid key.
            intent.putExtra("extra_uid", values.getString("uid"));
            LocalBroadcastManager.getInstance(ApplicationInit.appContext).sendBroadcast(intent);

        } else {
            sendLoginBroadcast();
        }
    }

    @Override
    public void onCancel() {
        Logger.info("sina authorize onCancel");
        Intent intent = new Intent("com.nd.android.pandareader.login");
        intent.putExtra("extra_platform", 3);
        intent.putExtra("extra_status", 3);
        LocalBroadcastManager.getInstance(ApplicationInit.appContext).sendBroadcast(intent);
    }

    @Override
    public void onWeiboException(WeiboException e) {
        // onLoginResult runs before the failure broadcast, but its body in WeiboShare is empty.
        WeiboShare.onLoginResult(activity, false, null, null, null);
        sendLoginBroadcast();
    }

    private void sendLoginBroadcast() {
        Intent intent = new Intent("com.nd.android.pandareader.login");
        intent.putExtra("extra_platform", 3);
        intent.putExtra("extra_status", 2);
        LocalBroadcastManager.getInstance(ApplicationInit.appContext).sendBroadcast(intent);
    }

}
