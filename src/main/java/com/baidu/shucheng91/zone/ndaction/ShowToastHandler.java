/*
 * Parses "type,content" into toast parameters, with the content stored under the key "conent".
 */
package com.baidu.shucheng91.zone.ndaction;

import android.text.TextUtils;

import com.baidu.shucheng91.common.UrlUtils;

final class ShowToastHandler implements NdActionHandler {

    @Override
    public void handle(NdActionRequest request, String param) {
        if (!TextUtils.isEmpty(param)) {
            String[] params = TextUtils.split(param, ",");
            // Pieces after the second are dropped, so content holding a comma is cut off at it.
            if (params != null && params.length >= 2) {
                request.putParam("type", UrlUtils.trimQuotes(params[0]));
                request.putParam("conent", UrlUtils.trimQuotes(params[1]));
            }

        }
    }

}
