/*
 * Turns message code 1 into the listener's onPageFinished callback and clears the client's error
 * state. Other message codes are ignored, and so is any message after the weakly held view has
 * been collected.
 */
package com.baidu.shucheng.ui.view.webview;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

class WebViewMessageHandler extends Handler {

    private WeakReference<BaseWebView> webViewRef;

    final BaseWebViewClient client;
    final BaseWebView webView;

    WebViewMessageHandler(BaseWebViewClient client, BaseWebView webView) {
        this.webViewRef = new WeakReference<BaseWebView>(webView);
        this.client = client;
        this.webView = webView;
    }

    @Override
    public void handleMessage(Message msg) {
        BaseWebView view = webViewRef.get();
        if (view != null) {
            switch (msg.what) {
                case 1:
                    WebViewStateListener listener = webView.getStateListener();
                    // With no listener set, the client's error flag keeps its current value.
                    if (listener != null) {
                        listener.onPageFinished();
                        client.isInErrorState = false;
                    }
                    break;
            }
        }
    }

}
