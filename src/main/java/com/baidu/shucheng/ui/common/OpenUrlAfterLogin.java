/*
 * A login callback that, after login succeeds, opens the url in a new web view activity with
 * device info appended. The final link is built only at that point.
 */
package com.baidu.shucheng.ui.common;

import android.app.Activity;
import android.content.Context;

import com.baidu.shucheng.api.UrlBuilder2;
import com.baidu.shucheng91.zone.account.LoginCallback;

final class OpenUrlAfterLogin extends LoginCallback {

    final String url;
    final Activity activity;

    OpenUrlAfterLogin(String url, Activity activity) {
        this.url = url;
        this.activity = activity;
    }

    @Override
    public void logined() {
        String link = UrlBuilder2.withDeviceInfo(url);
        CommWebViewActivity.start((Context) activity, link);
    }
}
