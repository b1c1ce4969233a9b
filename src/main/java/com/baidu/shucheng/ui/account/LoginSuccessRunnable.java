/*
 * UI-thread end of a successful login: hides the waiting dialog, toasts success and marks the
 * AccountFragment result. It then sets RESULT_OK on the activity and notifies it when it is a
 * LoginFinishListener.
 */
package com.baidu.shucheng.ui.account;

import android.app.Activity;
import android.support.v4.app.FragmentActivity;

import com.baidu.shucheng91.ApplicationInit;
import com.baidu.shucheng91.common.ToastHelper;
import com.nd.android.pandareader.dudu.R;

class LoginSuccessRunnable implements Runnable {

    final LoginSuccessTask2 outer;

    LoginSuccessRunnable(LoginSuccessTask2 task) {
        this.outer = task;
    }

    public void run() {
        this.outer.outer.host.hideWaiting();
        ToastHelper.showShort(ApplicationInit.appContext.getString(R.string.ok, ""));
        this.outer.outer.host.refreshHost();

        FragmentActivity activity = outer.outer.host.getActivity();
        if (activity != null) {
            activity.setResult(Activity.RESULT_OK);
        }
        // instanceof is false for null, so a detached fragment is skipped here without a separate
        // null check.
        if(activity instanceof LoginFinishListener) {
            ((LoginFinishListener) activity).onLoginSuccess();
        }
    }
}
