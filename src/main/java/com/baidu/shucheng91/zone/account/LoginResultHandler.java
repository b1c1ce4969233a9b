/*
 * Passes the login task's result on to the app's LoginCallback. Each outcome first hides the
 * waiting indicator that LoginManager showed, then calls logined or loginFail(true). LoginManager
 * builds this handler only for BaseActivity, which is what the casts rely on.
 */
package com.baidu.shucheng91.zone.account;

import android.app.Activity;

import com.baidu.netprotocol.UserLoginBean;
import com.baidu.shucheng91.BaseActivity;

class LoginResultHandler implements com.baidu.shucheng.ui.login.LoginCallback {

    final Activity activity;
    final LoginCallback callback;
    final LoginManager manager;

    LoginResultHandler(LoginManager m, Activity a, LoginCallback c ) {
        manager = m;
        activity = a;
        callback = c;
    }

    @Override
    public void onLoginSucceeded(UserLoginBean bean) {

        ((BaseActivity)activity).hideWaiting();
        callback.logined();

    }
    @Override
    public void onLoginFailed(int statusCode, String message) {
        ((BaseActivity)activity).hideWaiting();
        callback.loginFail(true);
    }
}
