/*
 * Handles the login started from the operation popup. On success it opens jumpUrl with auth params
 * in a web view; on failure it logs and closes the popup.
 */
package com.baidu.shucheng.ui.bookshelf.helper;

import android.app.Activity;

import com.baidu.shucheng.api.UrlBuilder;
import com.baidu.shucheng.ui.common.CommWebViewActivity;
import com.baidu.shucheng91.zone.account.LoginCallback;
import com.nd.android.pandareaderlib.util.Logger;

//老用户运营登陆回调
class OpLoginCallback extends LoginCallback {

    final OperationHelper helper;
    final Activity activity;

    OpLoginCallback(OperationHelper helper, Activity activity) {
        this.helper = helper;
        this.activity = activity;
    }

    @Override
    public void logined() {
        // jumpUrl was set earlier by saveOldUserData from the server data.
        CommWebViewActivity.startWithButton(activity, UrlBuilder.withAuthParams(helper.jumpUrl),"");
    }

    @Override
    public void loginFail(boolean cancelled) {
        Logger.e("load webview fail");
        // Safe to reach with the dialog already closed, since dismissOpDialog checks for null and
        // isShowing.
        helper.dismissOpDialog();
    }
}
