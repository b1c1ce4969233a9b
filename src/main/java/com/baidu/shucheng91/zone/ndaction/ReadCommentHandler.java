/*
 * Parses "url,type": the first piece becomes the url and its query is applied as parameters, and
 * the second piece is stored unchanged as "comment_type".
 */
package com.baidu.shucheng91.zone.ndaction;

import android.text.TextUtils;

import com.baidu.shucheng91.common.UrlUtils;

final class ReadCommentHandler implements NdActionHandler {

    @Override
    public void handle(NdActionRequest request, String param) {
        if (!TextUtils.isEmpty(param)) {
            String[] params = TextUtils.split(param, ",");

            // Exactly two pieces are required, so a url whose own query holds a comma is rejected.
            if (params != null && params.length == 2) {
                request.setUrl(UrlUtils.trimQuotes(params[0]));
                NdActionRouter.applyUrlParams(request, params[0]);
                request.putParam("comment_type", params[1]);
            }

        }
    }

}
