/*
 * Login callback that opens its URL in CommWebViewActivity after a successful login. On failure,
 * cancelled or not, it opens LoginActivity, but only when the stored activity is a BaseActivity.
 */
package com.baidu.shucheng.ui.main;

import android.app.Activity;

import com.baidu.shucheng.ui.account.LoginActivity;
import com.baidu.shucheng.ui.common.CommWebViewActivity;
import com.baidu.shucheng91.BaseActivity;
import com.baidu.shucheng91.zone.account.LoginCallback;

class WebViewLoginCallback extends LoginCallback {
    final PersonalCenterFragment host;
    final Activity activity;
    final String url;
    WebViewLoginCallback(PersonalCenterFragment host, Activity activity, String url) {
        this.host = host;
        this.activity = activity;
        this.url = url;
    }

    @Override
    public void logined() {
        CommWebViewActivity.startWithButton(activity, url, "");
    }

    @Override
    public void loginFail(boolean cancel) {
        if (activity instanceof BaseActivity) {
            LoginActivity.start(activity);
        }
    }
}
