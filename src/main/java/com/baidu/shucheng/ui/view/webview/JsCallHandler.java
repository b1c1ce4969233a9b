/*
 * Receives a raw call string from page script together with the view it came from.
 */
package com.baidu.shucheng.ui.view.webview;

public interface JsCallHandler {
    void handleCall(BaseWebView view, String callStr);
}
