/*
 * Runnable that clears the navigation history of the host bridge's web view; WebView calls belong
 * on the main thread.
 */
package com.baidu.shucheng.ui.view.webview;

class HistoryClearTask implements Runnable {

    final WebViewJsBridge host;

    HistoryClearTask(WebViewJsBridge host) {
        this.host = host;
    }

    @Override
    public void run() {
        host.webview.clearHistory();
    }
}
