/*
 * Sets the url to the whole action string after UrlUtils.trimQuotes. Unlike the ajax reader, it
 * copies no query parameters.
 */
package com.baidu.shucheng91.zone.ndaction;

import android.text.TextUtils;

import com.baidu.shucheng91.common.UrlUtils;

final class ReadUrlHandler implements NdActionHandler {

    @Override
    public void handle(NdActionRequest request, String param) {
        if (!TextUtils.isEmpty(param)) {
            request.setUrl(UrlUtils.trimQuotes(param));
        }
    }

}
