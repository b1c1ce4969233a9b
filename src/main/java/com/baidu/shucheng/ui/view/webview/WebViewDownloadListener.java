/*
 * Receives download requests from a BaseWebView. The callback body is empty, so no download is
 * started or reported.
 */
package com.baidu.shucheng.ui.view.webview;

import android.webkit.DownloadListener;

class WebViewDownloadListener implements DownloadListener {
    final BaseWebView webView;

    WebViewDownloadListener(BaseWebView webView) {
        this.webView = webView;
    }

    @Override
    public void onDownloadStart(String url, String userAgent,
                                String contentDisposition, String mimetype, long contentLength) {
    }
}
