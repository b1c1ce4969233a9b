/*
 * Login callback for the message entry. Success opens MessageActivity on the stored activity;
 * failure, cancelled or not, opens LoginActivity only when that activity is a BaseActivity.
 */
package com.baidu.shucheng.ui.main;

import android.app.Activity;

import com.baidu.shucheng.ui.account.LoginActivity;
import com.baidu.shucheng.ui.message.MessageActivity;
import com.baidu.shucheng91.BaseActivity;
import com.baidu.shucheng91.zone.account.LoginCallback;

class MessageLoginCallback extends LoginCallback {
    final UserCenterClickListener host;
    final Activity activity;

    MessageLoginCallback(UserCenterClickListener host, Activity activity) {
        this.host = host;
        this.activity = activity;
    }

    @Override
    public void logined() {
        MessageActivity.start(activity);
    }

    @Override
    public void loginFail(boolean cancel) {
        // Any activity that is not a BaseActivity gets no fallback after a failed login.
        if (activity instanceof BaseActivity) {
            LoginActivity.start(activity);
        }
    }
}
