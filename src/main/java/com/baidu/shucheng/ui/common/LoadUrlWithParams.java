/*
 * Builds a URL by appending the device parameters and then the caller's parameters as query pairs,
 * and loads it into the web view. The load is tagged when forceReload is set.
 */
package com.baidu.shucheng.ui.common;

import com.baidu.shucheng.ui.view.webview.BaseWebView;
import com.baidu.shucheng91.ApplicationInit;
import com.baidu.shucheng91.util.CommonUtils;

import cn.common.device.info.DeviceInfo;

import java.util.Map;

final class LoadUrlWithParams implements Runnable {

    final String url;
    final String params;
    final boolean forceReload;
    final BaseWebView webView;

    LoadUrlWithParams(String url, String params, boolean forceReload, BaseWebView webView) {
        this.url = url;
        this.params = params;
        this.forceReload = forceReload;
        this.webView = webView;
    }

    @Override
    public void run() {
        String targetUrl = this.url;
        String deviceParams = DeviceInfo.getUrlParams(ApplicationInit.appContext);
        Map<String, String> deviceMap = CommonUtils.parseQuery(deviceParams);

        // Device pairs are appended unconditionally. The first pair joins with ? and later ones
        // with &. For example, a.com/p with x=1 and y=2 becomes a.com/p?x=1&y=2, in the map's
        // iteration order.
        for (String key : deviceMap.keySet()) {
            String value = deviceMap.get(key);
            String pair = key + "=" + value;
            if (!targetUrl.contains("?")) {
                targetUrl = targetUrl + "?" + pair;
            } else {
                targetUrl = targetUrl + "&" + pair;
            }
        }

        // extra parameters are only added when the url does not carry them yet
        Map<String, String> extraMap = CommonUtils.parseQuery(params);
        for (String key : extraMap.keySet()) {
            // The check looks for ?key= or &key=. So a key that appears only as the end of another
            // key, such as bkey= for key, does not block it.
            if (!targetUrl.contains("?" + key + "=") && !targetUrl.contains("&" + key + "=")) {
                String value = extraMap.get(key);
                String pair = key + "=" + value;
                if (!targetUrl.contains("?")) {
                    targetUrl = targetUrl + "?" + pair;
                } else {
                    targetUrl = targetUrl + "&" + pair;
                }
            }
        }

        // forceReload picks the tagged load; otherwise the plain loadUrl is used.
        if (forceReload) {
            webView.loadUrlTagged(targetUrl, true);
        } else {
            webView.loadUrl(targetUrl);
        }
    }
}
