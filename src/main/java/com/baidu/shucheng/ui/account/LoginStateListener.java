/*
 * Reacts to the login check for BindingActivity. A logged-in user gets the bookshelf web page,
 * opened for a result with request code 2150; otherwise LoginActivity starts.
 */
package com.baidu.shucheng.ui.account;

import com.baidu.shucheng.api.UrlBuilder2;
import com.baidu.shucheng.ui.common.CommWebViewActivity;
import com.baidu.shucheng91.zone.account.LoginCallback;

class LoginStateListener extends LoginCallback {

    final BindingActivity activity;

    LoginStateListener(BindingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void logined() {
        CommWebViewActivity.startForResult(this.activity, UrlBuilder2.getBookshelfUrl(), "", 2150);
    }

    @Override
    public void loginFail(boolean noAccount) {
        LoginActivity.start(this.activity);
    }
}
