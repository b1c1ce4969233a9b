package com.baidu.wx.pagerlib.web.util;

import android.webkit.WebView;

/**
 * Final setup of the app's web views: removes the JavaScript interfaces that older system
 * WebViews add by themselves (searchBoxJavaBridge_, accessibility, accessibilityTraversal), so
 * pages can reach only the app's own bridge.
 */
public final class WebViewSetup {

    private static final String[] SYSTEM_INTERFACES = {"searchBoxJavaBridge_", "accessibility", "accessibilityTraversal"};

    private WebViewSetup() {
    }

    public static void apply(WebView webView) {
        for (String name : SYSTEM_INTERFACES) {
            webView.removeJavascriptInterface(name);
        }
    }
}
