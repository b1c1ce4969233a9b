/*
 * Finishes the given CommWebViewActivity when run; WebViewJsBridge passes it to runOnUiThread, so
 * the activity is finished on the UI thread.
 */
package com.baidu.shucheng.ui.view.webview;

import com.baidu.shucheng.ui.common.CommWebViewActivity;

class CloseActivityTask implements Runnable {

    final WebViewJsBridge webViewJsBridge;
    final CommWebViewActivity commWebViewActivity;

    CloseActivityTask(WebViewJsBridge webViewJsBridge, CommWebViewActivity commWebViewActivity) {
        this.webViewJsBridge = webViewJsBridge;
        this.commWebViewActivity = commWebViewActivity;
    }

    @Override
    public void run() {
        commWebViewActivity.finish();
    }
}
