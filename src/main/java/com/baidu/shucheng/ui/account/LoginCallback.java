/*
 * Handles the result of a login or register request for a BaseLoginFragment. Code 0 hands the
 * response to LoginSuccessTask2 on TaskExecutor, which records the session and then finishes on
 * the UI thread. Any other code or a null result refreshes the code state with sendCode, hides the
 * waiting dialog and toasts a message.
 */
package com.baidu.shucheng.ui.account;

import com.baidu.shucheng.response.BdwxResponse;
import com.baidu.shucheng.common.TaskExecutor;
import com.baidu.shucheng91.ApplicationInit;
import com.baidu.shucheng91.common.ToastHelper;
import com.baidu.shucheng91.common.file.LoadCallback;
import com.baidu.shucheng91.common.file.LoadExtra;
import com.nd.android.pandareader.dudu.R;

class LoginCallback implements LoadCallback {

    final BaseLoginFragment host;

    LoginCallback(BaseLoginFragment fragment) {
        this.host = fragment;
    }

    public void onPulled(int requestId, Object result, LoadExtra extra) {
        handleLoginResult(requestId, (BdwxResponse) result, extra);
    }

    public void handleLoginResult(int requestId, BdwxResponse result, LoadExtra extra) {
        // When host.isAdded() is false the result is ignored, and the waiting dialog is left as it is.
        if (this.host.isAdded()) {
            String errorTip = "";
            // -1 stands for a null result and matches none of the listed codes, so it takes the
            // generic error branch.
            int errorCode = -1;
            if (result != null) {
                errorCode = result.getCode();
                if (errorCode == 0) {
                    // Returns at once; the success task hides the dialog later on the UI thread.
                    TaskExecutor.execute(new LoginSuccessTask2(this, result));
                    return;
                }
            }
            // For example 11003 toasts xe, while 11004 toasts a2 only on the login page and
            // otherwise shows an empty message.
            if (errorCode == 11002) {
                errorTip = this.host.getString(R.string.a0m);
            } else if (errorCode == 11003) {
                errorTip = ApplicationInit.appContext.getString(R.string.xe);
            } else if (errorCode == 11004) {
                if ("login".equals(this.host.getTypeKey())) {
                    errorTip = this.host.getString(R.string.a2);
                }
            } else {
                errorTip = this.host.getString(R.string.ob, new Object[]{""});
            }
            // sendCode runs on every failure so the captcha state and image are fresh for the next
            // attempt.
            host.sendCode();
            this.host.hideWaiting();
            ToastHelper.showShort(errorTip);
        }
    }

    /**
     * Unlike a pulled result, this path does not check host.isAdded().
     */
    public void onError(int requestId, int errorCode, LoadExtra extra) {
        host.sendCode();
        this.host.hideWaiting();
        ToastHelper.showShort(ApplicationInit.appContext.getString(R.string.ob, ""));
    }
}
