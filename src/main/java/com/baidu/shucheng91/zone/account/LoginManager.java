/*
 * Makes sure a user is logged in before an action runs. login and loginIfNeeded both lead to
 * loginInternal. That method either calls logined at once or starts a UserLoginTask, whose result
 * LoginResultHandler reports back. The methods are synchronized on the single instance, but a
 * started login finishes asynchronously after they return.
 */
package com.baidu.shucheng91.zone.account;

import android.app.Activity;

import com.baidu.shucheng.ui.login.UserLoginTask;
import com.baidu.shucheng.ui.login.UserSession;
import com.baidu.shucheng91.BaseActivity;
import com.baidu.shucheng91.download.DownloadManager;
import com.nd.android.pandareaderlib.util.Logger;

/*
    登录组件
 */
public class LoginManager {

    private static volatile LoginManager instance;

    /**
     * Creates the shared instance on the first call.
     */
    public static LoginManager getInstance() {
        if (null == instance) {
            instance = new LoginManager();
        }
        return instance;
    }

    public synchronized void login(final Activity activity, final LoginCallback callback){
        loginIfNeeded(activity, false, callback);
    }

    public synchronized void loginIfNeeded(final Activity activity, final boolean needReLogin,
                                           final LoginCallback callback) {
        loginInternal(activity, needReLogin, false, callback);
    }

    public synchronized void loginInternal(final Activity activity, final boolean needReLogin, boolean splash,
                                          final LoginCallback callback) {

        // Without an activity or a callback nothing starts. Only the splash path still reports
        // logined when a session already exists.
        if (activity == null || callback == null) {
            if (splash && callback != null && UserSession.isLoggedIn()){
                //如果已登录直接回调
                callback.logined();
            }
            return;
        }
        // needReLogin forces a new login even when a session exists.
        if (!UserSession.isLoggedIn() || needReLogin) {
            if (!DownloadManager.isNetworkAvailable()){
                callback.loginFail(true);
            }
            else if( activity instanceof BaseActivity ){
                ((BaseActivity)activity).showWaiting(0);
                // LoginResultHandler hides the waiting indicator shown here, whichever outcome the
                // login has.
                UserLoginTask userLoginTask = new UserLoginTask(new LoginResultHandler(this,activity,callback));
                userLoginTask.execute();
            } else {
                // For any other activity type, the callback is never called.
                Logger.e("the activity is not instanceof BaseActivity!");
            }
        }
		else {
            callback.logined();
        }
    }
}
