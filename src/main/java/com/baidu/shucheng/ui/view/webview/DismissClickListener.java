/*
 * Dialog button handler whose click only dismisses the dialog it belongs to.
 */
package com.baidu.shucheng.ui.view.webview;

import android.content.DialogInterface;

class DismissClickListener implements DialogInterface.OnClickListener {
    final WebViewJsBridge bridge;

    DismissClickListener(WebViewJsBridge bridge) {
        this.bridge = bridge;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
