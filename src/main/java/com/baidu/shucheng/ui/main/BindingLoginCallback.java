/*
 * Login callback for the binding entry. A successful login opens BindingActivity on the fragment's
 * activity field; a failed or cancelled login opens LoginActivity on that same activity.
 */
package com.baidu.shucheng.ui.main;

import com.baidu.shucheng.ui.account.BindingActivity;
import com.baidu.shucheng.ui.account.LoginActivity;
import com.baidu.shucheng91.zone.account.LoginCallback;

class BindingLoginCallback extends LoginCallback {
    final UserCenterClickListener host;
    BindingLoginCallback(UserCenterClickListener host) {
        this.host = host;
    }

    @Override
    public void logined() {
        BindingActivity.start(host.host.activity);
    }

    @Override
    public void loginFail(boolean cancel) {
        LoginActivity.start(host.host.activity);
    }
}
