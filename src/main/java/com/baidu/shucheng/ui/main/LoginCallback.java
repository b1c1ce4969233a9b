/*
 * Login outcome callback that routes the activity to the shelf: success passes the login's
 * new-user value, while failure defers through loadDelayed when a config flag is on, else routes
 * with value 2.
 */
package com.baidu.shucheng.ui.main;

import com.baidu.netprotocol.UserLoginBean;
import com.baidu.shucheng91.AdaptConfig;

class LoginCallback implements com.baidu.shucheng.ui.login.LoginCallback {
    final MainActivity activity;

    LoginCallback(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override
    public void onLoginSucceeded(UserLoginBean userInfo) {
        // Resets the start retry counter to 3 after a good login.
        this.activity.startRetryCount = 3;
        this.activity.dispatchToShelf(userInfo.getIsNew());
    }

    @Override
    public void onLoginFailed(int reason, String message) {
        if (AdaptConfig.getInstance().isKeepOnRecordEnabled()) {
            this.activity.loadDelayed();
        } else {
            this.activity.dispatchToShelf(2);
        }
    }
}
