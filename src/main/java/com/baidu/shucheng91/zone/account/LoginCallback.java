/*
 * Base for login-outcome handlers. Subclasses must implement logined. loginFail shows the failure
 * toast only when show is true, and can be overridden.
 */
package com.baidu.shucheng91.zone.account;

import android.view.Gravity;
import android.widget.Toast;

import com.baidu.shucheng91.common.ToastHelper;
import com.nd.android.pandareader.dudu.R;

/**
 * 登录回调
 */
public abstract class LoginCallback {
    public void loginFail(boolean show){

        if (show){
            ToastHelper.showCustomToast(R.string.gh, Gravity.CENTER, Toast.LENGTH_SHORT);
        }
    }

    public abstract void logined();
}
