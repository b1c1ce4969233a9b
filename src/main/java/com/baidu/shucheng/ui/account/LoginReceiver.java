/*
 * Receives the login-closed local broadcast that WebLoginFragment registers for and toasts success
 * with the platform name. If the fragment still has an activity, it then hides the keyboard, sets
 * RESULT_OK and notifies the activity when it is a LoginFinishListener.
 */
package com.baidu.shucheng.ui.account;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.baidu.shucheng91.common.ToastHelper;
import com.baidu.shucheng91.util.CommonUtils;
import com.nd.android.pandareader.dudu.R;

class LoginReceiver extends BroadcastReceiver {

    final WebLoginFragment activity;

    LoginReceiver(WebLoginFragment fragment) {
        this.activity = fragment;
    }

    public void onReceive(Context context, Intent intent) {
        ToastHelper.showShortFormatted(R.string.ok, extractPlatform(intent));
            if (this.activity.getActivity() != null) {
                CommonUtils.hideKeyboard(this.activity.getActivity());
                this.activity.setResultOk();
                if(this.activity.getActivity() instanceof LoginFinishListener) {
                    ((LoginFinishListener) this.activity.getActivity()).onLoginSuccess();
                }
            }

    }

    private String extractPlatform(Intent intent) {
        // A null intent or an empty extra becomes an empty string for the toast format.
        if (intent == null || TextUtils.isEmpty(intent.getStringExtra("extra_platform"))) {
            return "";
        }
        return intent.getStringExtra("extra_platform");
    }
}
