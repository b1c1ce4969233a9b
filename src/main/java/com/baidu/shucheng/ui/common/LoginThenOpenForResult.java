/*
 * A login callback that, once the user is logged in, opens the web view activity for a result,
 * with device info added to the url. Three extras are fixed here: page_charge, button_type and
 * key_refresh_user_info. The caller's bundle is merged last, so it overrides any of these keys,
 * and url, if it contains them.
 */
package com.baidu.shucheng.ui.common;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.baidu.shucheng.api.UrlBuilder2;
import com.baidu.shucheng91.zone.account.LoginCallback;

final class LoginThenOpenForResult extends LoginCallback {

    final String url;
    final Bundle extras;
    final int requestCode;
    final Activity activity;
    final boolean refreshUserInfo;

    LoginThenOpenForResult(Activity activity, String url, boolean refreshUserInfo, Bundle extras, int requestCode) {
        this.activity = activity;
        this.url = url;
        this.refreshUserInfo = refreshUserInfo;
        this.extras = extras;
        this.requestCode = requestCode;
    }

    @Override
    public void logined() {
        Intent intent = new Intent(activity, CommWebViewActivity.class);
        String link = UrlBuilder2.withDeviceInfo(url);
        intent.putExtra("url", link);
        intent.putExtra("page_charge", "true");
        intent.putExtra("button_type", "none");
        intent.putExtra("key_refresh_user_info", refreshUserInfo);
        intent.putExtras(extras);
        // The result returns to the given activity's onActivityResult under requestCode.
        activity.startActivityForResult(intent, requestCode);
    }
}
