/*
 * Dialog button handler that closes the dialog, then steps the bridge's web view back one history
 * entry, or finishes the host activity when there is nothing to go back to.
 */
package com.baidu.shucheng.ui.view.webview;

import android.app.Activity;
import android.content.DialogInterface;

class BackClickListener implements DialogInterface.OnClickListener {
    final WebViewJsBridge bridge;

    BackClickListener(WebViewJsBridge bridge) {
        this.bridge = bridge;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        // With no history left, the cast below needs bridge.context to be an Activity.
        if (bridge.webview.canGoBack()) {
            bridge.webview.goBack();
        } else {
            ((Activity) bridge.context).finish();
        }
    }
}
