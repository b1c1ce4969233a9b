/*
 * Stores the first comma-separated piece, passed through CommonUtils.getUrlParamValue and
 * UrlUtils.trimQuotes, as the search "keyword"; later pieces are dropped.
 */
package com.baidu.shucheng91.zone.ndaction;

import android.text.TextUtils;

import com.baidu.shucheng91.common.UrlUtils;
import com.baidu.shucheng91.util.CommonUtils;

final class SearchHandler implements NdActionHandler {

    @Override
    public void handle(NdActionRequest request, String param) {
        String[] searchParam = TextUtils.split(param, ",");
        // An empty string splits into no pieces and leaves the keyword unset.
        if (searchParam != null && searchParam.length >= 1) {
            request.putParam("keyword", UrlUtils.trimQuotes(CommonUtils.getUrlParamValue(searchParam[0])));
        }
    }

}
