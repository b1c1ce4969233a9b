package com.baidu.shucheng91.zone.ndaction;

import android.text.TextUtils;

import com.baidu.shucheng91.common.UrlUtils;

/**
 * Expects "url[,type]"; without a type it is read from the url.
 */
final class ReadUserDoHandler implements NdActionHandler {

    @Override
    public void handle(NdActionRequest request, String param) {
        String[] params = TextUtils.split(param, ",");

        if (params != null && params.length >= 1) {
            request.putParam("readuserdo_url", UrlUtils.trimQuotes(params[0]));
            // Parses the raw item, not the trimQuotes result stored above.
            NdActionRouter.applyUrlParams(request, params[0]);

            if (params.length >= 2) {
                request.putParam("readuserdo_type", UrlUtils.trimQuotes(params[1]));
            } else {
                // no explicit type: take it from the url's "acttype=" parameter
                String theUrl = request.getParam("readuserdo_url");

                if (!TextUtils.isEmpty(theUrl)) {
                    String[] tmpStrings = TextUtils.split(theUrl.substring(theUrl.indexOf('?') + 1), "&");

                    if (tmpStrings != null && tmpStrings.length > 0) {
                        for (String ss: tmpStrings) {
                            // Prefix match: the first piece starting with "acttype" wins. Only the
                            // part after the first '?' is split, so "page?" is not in the first piece.
                            if (!TextUtils.isEmpty(ss) && ss.startsWith("acttype")) {
                                String[] tmpPS = TextUtils.split(ss, "=");

                                // "acttype=" stores an empty type; a bare "acttype" stores none.
                                if (tmpPS != null && tmpPS.length >= 2) {
                                    request.putParam("readuserdo_type", tmpPS[1]);
                                }

                                // Stops at the first match even when it stored no type.
                                break;
                            }
                        }
                    }

                }

            }

        }
    }

}
