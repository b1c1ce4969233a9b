/*
 * Loads a URL on a BaseWebView after copying the clear-history flag and applying the view's cache
 * mode. A destroyed view gets the flag and cache mode but no load.
 */
package com.baidu.shucheng.ui.view.webview;

class WebViewLoadRunnable implements Runnable {
    final BaseWebView webView;
    final boolean clearHistory;
    final String url;

    WebViewLoadRunnable(BaseWebView webView, boolean clearHistory, String url) {
        this.webView = webView;
        this.clearHistory = clearHistory;
        this.url = url;
    }

    @Override
    public void run() {
        webView.clearHistory = clearHistory;
        webView.applyCacheMode();
        if (!webView.destroyed) {
            webView.superLoadUrl(url);
        }
    }
}
