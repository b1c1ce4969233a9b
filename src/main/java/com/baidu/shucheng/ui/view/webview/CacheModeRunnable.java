/*
 * Switches the WebView to loading without cache, then reloads the current page. If the view has no
 * URL yet, it loads the URL stored in its R.id.a0 tag instead.
 */
package com.baidu.shucheng.ui.view.webview;

import android.text.TextUtils;
import android.webkit.WebSettings;

import com.nd.android.pandareader.dudu.R;

class CacheModeRunnable implements Runnable {
    final BaseWebView webView;

    CacheModeRunnable(BaseWebView webView) {
        this.webView = webView;
    }

    @Override
    public void run() {
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        // Once the view is destroyed nothing is loaded, although the cache mode has already been
        // changed.
        if (!webView.destroyed) {
            if (TextUtils.isEmpty(webView.getUrl())) {
                Object url = webView.getTag(R.id.a0);
                if (url != null) {
                    webView.superLoadUrl(url.toString());
                }
            } else {
                webView.superReload();
            }
        }
    }
}
