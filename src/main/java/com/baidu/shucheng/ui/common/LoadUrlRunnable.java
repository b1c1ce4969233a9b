/*
 * A runnable that loads one fixed URL into a given web view, so callers can post the load to run
 * later.
 */
package com.baidu.shucheng.ui.common;

import com.baidu.shucheng.ui.view.webview.BaseWebView;

final class LoadUrlRunnable implements Runnable {

    final BaseWebView webView;
    final String url;

    LoadUrlRunnable(BaseWebView webView, String url) {
        this.webView = webView;
        this.url = url;
    }

    @Override
    public void run() {
        webView.loadUrl(url);
    }
}
