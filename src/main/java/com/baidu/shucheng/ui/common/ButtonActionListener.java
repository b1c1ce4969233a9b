/*
 * Handles a click on a configurable button. Depending on its type, it either opens a URL in a new
 * web view activity or calls back into the page's script with an action id. A cooldown check keyed
 * on the clicked view drops rapid repeat clicks.
 */
package com.baidu.shucheng.ui.common;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.baidu.shucheng.api.UrlBuilder;
import com.baidu.shucheng91.common.ToastHelper;
import com.baidu.shucheng91.util.CommonUtils;
import com.nd.android.pandareader.dudu.R;

import java.io.UnsupportedEncodingException;

class ButtonActionListener implements View.OnClickListener {

    final CommWebViewActivity activity;
    final String type;
    final String value;
    final String actionId;

    ButtonActionListener(CommWebViewActivity activity, String type, String value, String actionId) {
        this.activity = activity;
        this.type = type;
        this.value = value;
        this.actionId = actionId;
    }

    @Override
    public void onClick(View v) {
        // The view's hash code is the cooldown key, so each button is throttled on its own.
        if (CommonUtils.isCooldownElapsed(v.hashCode(), 500)) {
            boolean isUrlType = "url".equals(type);
            boolean hasValue = !TextUtils.isEmpty(value);

            // The two branches below are independent, so a type other than url or action does
            // nothing. An empty value gives no target to open.
            if (isUrlType && hasValue) {
                try {
                    // The value arrives encoded. A decode that yields an empty string gets the
                    // same toast as the encoding exception.
                    String targetUrl = CommonUtils.decodeUrl(value);
                    if (TextUtils.isEmpty(targetUrl)) {
                        ToastHelper.showShortResId(R.string.an);
                    } else {
                        // Anything starting with http, including https, is opened as it is. Other
                        // values, such as a path like /book/1, are first expanded to a full URL by
                        // the URL builder.
                        boolean isAbsolute = targetUrl.startsWith("http");
                        if (isAbsolute) {
                            CommWebViewActivity.start((Context) activity, targetUrl);
                        } else {
                            String fullUrl = UrlBuilder.getFullUrl(targetUrl);
                            CommWebViewActivity.start((Context) activity, fullUrl);
                        }
                    }
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                    ToastHelper.showShortResId(R.string.an);
                }
            }

            if ("action".equals(type) && !TextUtils.isEmpty(actionId)) {
                // The action id is placed inside a javascript: URL, so the page's nativeCallback
                // receives it as handleId.
                activity.webView.loadUrl("javascript:$.WX.nativeCallback({\"handleId\":\"" + actionId + "\"})");
            }
        }
    }
}
