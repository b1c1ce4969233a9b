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
            WebViewStateListener mState = baseWebView.getOnItemChangeListener();
            if (mState != null) {
                client.isInErrorState = true;
                mState.onPageStart();
                try {
                    baseWebView.stopLoading();
                } catch (Exception e) {
                    Logger.e(e);
                }
                mState.onTitle("网络连接失败");
            }
        }
    }
}
