package com.baidu.shucheng.ui.view.webview;

class WebViewLoadRunnable implements Runnable {
    final BaseWebView webView;
    final boolean flag;
    final String url;

    WebViewLoadRunnable(BaseWebView webView, boolean flag, String url) {
        this.webView = webView;
        this.flag = flag;
        this.url = url;
    }

    @Override
    public void run() {
        webView.clearHistory = flag;
        webView.applyCacheMode();
        if (!webView.destroyed) {
            webView.superLoadUrl(url);
        }
    }
}
