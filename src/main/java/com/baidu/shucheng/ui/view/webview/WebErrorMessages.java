/*
 * Compares a WebView error description with the string resource R.string.u. A match is treated as
 * a network failure and shown with a fixed Chinese message.
 */
package com.baidu.shucheng.ui.view.webview;

import android.content.Context;
import android.text.TextUtils;

import com.nd.android.pandareader.dudu.R;

class WebErrorMessages {

    static String localizeError(Context context, String description) {
        // Any other description, including null or empty, is returned unchanged.
        if (!TextUtils.isEmpty(description) && (description.equals(context.getString(R.string.u)))) {
            return "网络连接失败";
        }
        return description;
    }

    static boolean isNetworkError(Context context, String description) {
        return !TextUtils.isEmpty(description) && (description.equals(context.getString(R.string.u)));
    }
}
