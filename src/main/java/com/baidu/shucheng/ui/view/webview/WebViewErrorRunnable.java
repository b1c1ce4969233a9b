/*
 * Puts the client's BaseWebView into its error state. It marks the view, flags the client, calls
 * the listener's onPageStart, stops loading and sets a fixed network-failure title.
 */
package com.baidu.shucheng.ui.view.webview;

import com.nd.android.pandareaderlib.util.Logger;

class WebViewErrorRunnable implements Runnable {
    final BaseWebViewClient client;

    WebViewErrorRunnable(BaseWebViewClient client) {
        this.client = client;
    }

    @Override
    public void run() {
        BaseWebView baseWebView = client.mBaseWebView;
        if (baseWebView != null) {
            baseWebView.setError(true);
            WebViewStateListener listener = baseWebView.getStateListener();
            // Without a listener, only the view's error flag is set; the client flag and the
            // loading state are left unchanged.
            if (listener != null) {
                client.isInErrorState = true;
                listener.onPageStart();
                try {
                    baseWebView.stopLoading();
                } catch (Exception e) {
                    Logger.e(e);
                }
                listener.onTitle("网络连接失败");
            }
        }
    }
}
