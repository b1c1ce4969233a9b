/*
 * Opens the account binding screen when run. WebViewActionHandler posts it to the WebView's queue
 * so the start happens from there.
 */
package com.baidu.shucheng.ui.view.webview;

import android.content.Context;

import com.baidu.shucheng.ui.account.BindingActivity;

class BindingJumpRunnable implements Runnable {
    final WebViewActionHandler owner;
    final Context context;

    BindingJumpRunnable(WebViewActionHandler owner, Context context) {
        this.owner = owner;
        this.context = context;
    }

    @Override
    public void run() {
        BindingActivity.start(context);
    }
}
