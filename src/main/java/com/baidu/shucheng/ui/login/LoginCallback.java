/*
 * Receives a login result: an error code with a message, or the user.
 */
package com.baidu.shucheng.ui.login;

import com.baidu.netprotocol.UserLoginBean;

public interface LoginCallback {
    void onLoginFailed(int code, String message);

    void onLoginSucceeded(UserLoginBean loginBean);
}
