package com.baidu.shucheng.ui.view.webview;

/**
 * Run on the web view's queue after a book was opened from the page: the page is loaded again,
 * so what it shows about the book (on the shelf, downloaded) is current when the user returns.
 */
class PageListenerTask implements Runnable {
    final WebViewJsBridge bridge;

    PageListenerTask(WebViewJsBridge bridge) {
        this.bridge = bridge;
    }

    @Override
    public void run() {
        if (this.bridge.webview != null) {
            this.bridge.webview.reload();
        }
    }
}
