/*
 * Acts on the login result for the reward dialog's recharge action. On success it opens the given
 * url in a web page for a result, and on failure it starts the login screen.
 */
package com.baidu.shucheng.ui.bookdetail;

import android.app.Activity;

import com.baidu.shucheng.ui.account.LoginActivity;
import com.baidu.shucheng.ui.common.CommWebViewActivity;
import com.baidu.shucheng91.BaseActivity;
import com.baidu.shucheng91.zone.account.LoginCallback;

class LoginSuccessCallback extends LoginCallback {
    @Override
    public void logined() {
        // Request code 101 sends the web page's result back to this activity.
        CommWebViewActivity.startForResult(activity, url, "", 101);
    }

    @Override
    public void loginFail(boolean flag) {
        // The login screen opens only when the activity is a BaseActivity. Otherwise a failed
        // login does nothing.
        if(activity instanceof BaseActivity)
            LoginActivity.start(activity);
    }

    LoginSuccessCallback(RewardDialogController dialogController, Activity activity, String url) {
        owner = dialogController;
        this.activity = activity;
        this.url = url;
    }

    final Activity activity;
    final RewardDialogController owner;
    final String url;
}
