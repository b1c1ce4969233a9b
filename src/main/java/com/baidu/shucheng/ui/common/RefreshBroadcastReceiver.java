/*
 * On the refresh-by-url action, passes the broadcast's url, reload flag and clear-history flag to
 * CommWebViewActivity.reloadIfMatch for its web view. The web view is held weakly, so once it is
 * gone the receiver ignores broadcasts.
 */
package com.baidu.shucheng.ui.common;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.baidu.shucheng.ui.view.webview.BaseWebView;
import com.baidu.shucheng91.util.LogUtil2;

import java.lang.ref.WeakReference;

class RefreshBroadcastReceiver extends BroadcastReceiver {

    private WeakReference<BaseWebView> viewRef;

    RefreshBroadcastReceiver(BaseWebView view) {
        viewRef = new WeakReference<>(view);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if ("action.baidu.wx.refresh.by.url".equals(action)) {
            LogUtil2.log("onReceive");
            if (viewRef != null) {
                BaseWebView webView = viewRef.get();
                if (webView != null) {
                    Bundle extras = intent.getExtras();
                    // Expects the broadcast to carry an extras bundle. Both boolean flags default
                    // to false when absent.
                    String url = extras.getString("url");
                    boolean reload = intent.getBooleanExtra("key_reload", false);
                    boolean clearHistory = intent.getBooleanExtra("clear_history", false);
                    CommWebViewActivity.reloadIfMatch(webView, url, reload, clearHistory);
                }
            }
        }
    }
}
