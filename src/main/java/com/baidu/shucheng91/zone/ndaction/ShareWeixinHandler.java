/*
 * Parses "type,bookId,url" into the "res_type", "book_id" and "url" request parameters.
 */
package com.baidu.shucheng91.zone.ndaction;

import android.text.TextUtils;

import com.baidu.shucheng91.common.UrlUtils;

final class ShareWeixinHandler implements NdActionHandler {

    @Override
    public void handle(NdActionRequest request, String param) {
        String[] shareParam = TextUtils.split(param, ",");
        // Only exactly three pieces set anything, so a url containing a comma splits into more
        // pieces and is rejected.
        if (shareParam != null && shareParam.length == 3) {
            request.putParam("res_type", UrlUtils.trimQuotes(shareParam[0]));
            request.putParam("book_id", UrlUtils.trimQuotes(shareParam[1]));
            request.putParam("url", UrlUtils.trimQuotes(shareParam[2]));
        }

    }

}
