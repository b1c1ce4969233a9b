/*
 * Uses the whole action string, after UrlUtils.trimQuotes, as the request url, and copies its
 * query parameters into the request through applyUrlParams.
 */
package com.baidu.shucheng91.zone.ndaction;

import android.text.TextUtils;

import com.baidu.shucheng91.common.UrlUtils;

final class ReadAjaxHandler implements NdActionHandler {

    @Override
    public void handle(NdActionRequest request, String param) {

        if (!TextUtils.isEmpty(param)) {
            request.setUrl(UrlUtils.trimQuotes(param));
            // The untrimmed string is parsed here, not the trimmed url.
            NdActionRouter.applyUrlParams(request, param);
        }

    }

}
