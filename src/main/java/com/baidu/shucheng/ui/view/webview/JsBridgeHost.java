/*
 * Exposes getJsCall to page JavaScript. Each JSON call string is passed, with the owning
 * BaseWebView, to the current handler, which is a JsCallDispatcher unless setHandler replaces it.
 */
package com.baidu.shucheng.ui.view.webview;

import android.webkit.JavascriptInterface;

class JsBridgeHost implements JsBridgeContract {
    final BaseWebView webView;
    private JsCallHandler handler;

    JsBridgeHost(BaseWebView view) {
        this.webView = view;
        this.handler = new JsCallDispatcher();
    }

    @JavascriptInterface
    public void getJsCall(String jsonObj) {
        if (handler != null) {
            handler.handleCall(webView, jsonObj);
        }
    }

    final void setHandler(JsCallHandler handler) {
        this.handler = handler;
    }

    public void releaseDispatcher() {
        // Only the default dispatcher holds native-call state to free; a replacement handler is
        // left untouched.
        if (handler instanceof JsCallDispatcher) {
            ((JsCallDispatcher) handler).release();
        }
    }


}
