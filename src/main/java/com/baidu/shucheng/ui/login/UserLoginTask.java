/*
 * Obtains a logged-in user off the main thread after an optional delay. It reuses the stored user
 * when that user has a token, may log in with a device token as type 7, and otherwise asks the
 * server for a new session. onPostExecute hands any resulting user to UserSession.login and then
 * reports success or failure to the callback.
 */
package com.baidu.shucheng.ui.login;

import android.os.AsyncTask;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;

import com.baidu.netprotocol.UserLoginBean;
import com.baidu.shucheng.api.UrlBuilder;
import com.baidu.shucheng.response.BdwxResponse;
import com.baidu.shucheng91.ApplicationInit;
import com.baidu.shucheng91.common.file.DataLoader;
import com.baidu.shucheng91.common.file.RequestType;
import com.nd.android.pandareaderlib.util.Logger;

import cn.sdk.core.device.DeviceInfo;

public class UserLoginTask extends AsyncTask<Void, Void, Void> {
    private int resultCode;
    private String errorMessage;
    private UserLoginBean loginBean;
    private long delayMillis = 0;
    private LoginCallback callback;

    public UserLoginTask(long delayMillis, LoginCallback callback) {
        this.callback = callback;
        this.delayMillis = delayMillis;
    }

    public UserLoginTask(LoginCallback callback) {
        this.callback = callback;
    }

    private UserLoginTask() {
        this(null);
    }

    @Override
    protected Void doInBackground(Void... params) {
        try {
            SystemClock.sleep(delayMillis);
            loginBean = UserSession.getCurrentUser();
            // The device fallback token is tried only when there is no stored user, or that user
            // has neither UID nor token. A nonempty fallback token becomes a new bean that is
            // logged in and returned at once.
            if (loginBean == null || (TextUtils.isEmpty(loginBean.getUID()) && TextUtils.isEmpty(loginBean.getToken()))) {
                String sessionId = DeviceInfo.getFallbackToken(ApplicationInit.appContext);
                if (!TextUtils.isEmpty(sessionId)) {
                    loginBean = new UserLoginBean();
                    loginBean.setToken(sessionId);
                    loginBean.setLogin_Type(7);
                    loginBean.setIsNew(0);
                    UserSession.login(loginBean);
                    resultCode = 0;
                    return null;
                }
            }
            // A stored token counts as logged in. An empty token, even with a UID, or an empty
            // fallback token leads to the server request below.
            if (loginBean != null && !TextUtils.isEmpty(loginBean.getToken())) {
                // Logs in again when DeviceInfo has no saved token, since login writes it back
                // through saveToken.
                if (TextUtils.isEmpty(DeviceInfo.getSavedToken(ApplicationInit.appContext))) {
                    UserSession.login(loginBean);
                }
                loginBean.setIsNew(0);
                resultCode = 0;
            } else {
                loginBean = null;
                String url = UrlBuilder.getSessionUrl();
                BdwxResponse response = new DataLoader(Looper.getMainLooper()).load(RequestType.ACT, 7001, url, BdwxResponse.class);
                // A missing response counts as code -1 with no message.
                if (response == null) {
                    resultCode = -1;
                    return null;
                }
                resultCode = response.getCode();
                if (resultCode == 0) {
                    loginBean = UserLoginBean.getIns(response.getResult());
                } else {
                    errorMessage = response.getMsg();
                }
            }
        } catch (Throwable ex) {
            Logger.e(ex);
            loginBean = null;
            resultCode = -1;
            errorMessage = ex.getMessage();
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        deliverResult(result);
    }

    /**
     * Any user is installed in UserSession before the callback sees it. Without a user, the
     * callback gets the stored code and message.
     */
    protected void deliverResult(Void result) {
        if (loginBean != null) {
            UserSession.login(loginBean);
        }
        if (callback != null) {
            if (loginBean != null) {
                callback.onLoginSucceeded(loginBean);
            } else {
                callback.onLoginFailed(resultCode, errorMessage);
            }
        }
    }

    /**
     * Calls doInBackground directly, so deliverResult never runs. A user fetched from the server
     * is not passed to UserSession.login here; only whether one was obtained is returned.
     */
    public static boolean loginSynchronously() {
        UserLoginTask task = new UserLoginTask();
        task.doInBackground((Void[]) null);
        return task.loginBean != null;
    }
}
