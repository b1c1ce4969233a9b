/*
 * Login callback that, once the user is logged in, shows an avatar picker whose upload result goes
 * to LoginResultListener, which then invokes the stored JavaScript function.
 */
package com.baidu.shucheng.ui.view.webview;

import com.baidu.shucheng91.BaseActivity;
import com.baidu.shucheng91.zone.account.AvatarPickFragment;
import com.baidu.shucheng91.zone.account.LoginCallback;

class LoginThenJsTask extends LoginCallback {

    final String jsFunction;
    final String jsArgument;
    final WebViewJsBridge host;

    LoginThenJsTask(WebViewJsBridge host, String jsFunction, String jsArgument) {
        this.host = host;
        this.jsFunction = jsFunction;
        this.jsArgument = jsArgument;
    }

    @Override
    public void logined() {
        LoginResultListener listener = new LoginResultListener(this);
        AvatarPickFragment fragment = new AvatarPickFragment();
        fragment.setListener(listener);
        // The cast requires the bridge's context to be a BaseActivity; any other context throws
        // ClassCastException here.
        fragment.show(((BaseActivity) host.context).getSupportFragmentManager(), AvatarPickFragment.getTagName());
    }
}
