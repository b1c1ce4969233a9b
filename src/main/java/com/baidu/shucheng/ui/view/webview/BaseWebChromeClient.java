/*
 * Forwards WebView page progress and titles to the view's WebViewStateListener, adjusting both
 * first. The view passed to each callback must be a BaseWebView, because both methods cast it
 * before use.
 */
package com.baidu.shucheng.ui.view.webview;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

import java.net.URLDecoder;

class BaseWebChromeClient extends WebChromeClient {
    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        BaseWebView baseView = (BaseWebView) view;
        // Reaching 100 sets the finished flag, and later progress values are compared against that
        // flag.
        if (newProgress == 100) {
            baseView.setPageFinished(true);
        }

        WebViewStateListener listener = baseView.getStateListener();
        if (listener != null) {
            // 当页面已经load完成，如果WebView再回调过来距100不足10的进度，则直接返回到100%
            if (baseView.isPageFinished() && 100 - newProgress < 10) {
                // For example, after the page finishes, a late 95 is reported as 100, while 85 is
                // passed through unchanged.
                listener.onProgress(100);
            } else {
                listener.onProgress(newProgress);
            }
        }
        super.onProgressChanged(view, newProgress);
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        super.onReceivedTitle(view, title);
        WebViewStateListener listener = ((BaseWebView) view).getStateListener();
        if (listener != null && title != null) {
            try {
                if (view.getUrl() != null
                        && !java.net.URLDecoder.decode(view.getUrl(), "utf-8").contains(java.net.URLDecoder.decode
                        (title, "utf-8"))) {
                    listener.onTitle(WebErrorMessages.localizeError(view.getContext(), title));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
