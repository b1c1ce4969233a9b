/*
 * Background step after a successful login: parses the response into a UserLoginBean, records it
 * in UserSession, then posts LoginSuccessRunnable to the host's UI thread.
 */
package com.baidu.shucheng.ui.account;

import com.baidu.netprotocol.UserLoginBean;
import com.baidu.shucheng.response.BdwxResponse;
import com.baidu.shucheng.ui.login.UserSession;

class LoginSuccessTask2 implements Runnable {

    final LoginCallback outer;
    final BdwxResponse response;

    LoginSuccessTask2(LoginCallback callback, BdwxResponse response) {
        this.outer = callback;
        this.response = response;
    }

    public void run() {
        UserSession.login(UserLoginBean.getIns(this.response.getResult()));
        this.outer.host.runOnUi(new LoginSuccessRunnable(this));
    }
}
