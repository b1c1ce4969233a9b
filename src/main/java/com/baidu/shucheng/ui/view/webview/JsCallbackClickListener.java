/*
 * Dialog button handler that tells the page about the click by running its $.WX.nativeCallback
 * with the stored handle id.
 */
package com.baidu.shucheng.ui.view.webview;

import android.content.DialogInterface;

class JsCallbackClickListener implements DialogInterface.OnClickListener {
    final WebViewJsBridge bridge;
    final String handleId;

    JsCallbackClickListener(WebViewJsBridge bridge, String handleId) {
        this.bridge = bridge;
        this.handleId = handleId;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (bridge.webview != null) {
            // Handle id 7 produces javascript:$.WX.nativeCallback({"handleId":"7"}); the dialog is
            // not dismissed here.
            bridge.webview.loadUrl("javascript:$.WX.nativeCallback({\"handleId\":\""
                    + handleId + "\"})");
        }
    }
}
