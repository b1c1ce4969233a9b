/*
 * A runnable that reloads the given web view's current page, so a reload can be posted to run
 * later.
 */
package com.baidu.shucheng.ui.common;

import com.baidu.shucheng.ui.view.webview.BaseWebView;

final class ReloadRunnable implements Runnable {

    final BaseWebView webView;

    ReloadRunnable(BaseWebView webView) {
        this.webView = webView;
    }

    @Override
    public void run() {
        webView.reload();
    }
}
