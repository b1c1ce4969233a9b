/*
 * Parses the string shared by the reading, listening, comic and magazine actions. The url comes
 * first, followed by an optional extra and an optional piece prefixed "guid:", whose remainder is
 * stored as "guid_bytes".
 */
package com.baidu.shucheng91.zone.ndaction;

import android.text.TextUtils;

import com.baidu.shucheng91.common.UrlUtils;

import java.util.Locale;

final class ReadOnlineHandler implements NdActionHandler {

    @Override
    public void handle(NdActionRequest request, String param) {
        String[] params = TextUtils.split(param, ",");

        if (params == null) {
            return;
        }

        // With three or more pieces, the second is always the extra. The third counts only if it
        // starts with "guid:" in any letter case; for "u,e,GUID:ab" the url is u, the extra is e
        // and guid_bytes is ab.
        if (params.length >= 3) {
            request.setUrl(UrlUtils.trimQuotes(params[0]));
            request.setExtra(UrlUtils.trimQuotes(params[1]));
            String guid = UrlUtils.trimQuotes(params[2]);
            if (!TextUtils.isEmpty(guid) && guid.toLowerCase(Locale.ROOT).startsWith("guid:")) {
                request.putParam("guid_bytes", guid.substring("guid:".length()));
            }
        } else if (params.length >= 2) {
            request.setUrl(UrlUtils.trimQuotes(params[0]));
            String extra = UrlUtils.trimQuotes(params[1]);
            if (!TextUtils.isEmpty(extra) && extra.toLowerCase(Locale.ROOT).startsWith("guid:")) {
                request.putParam("guid_bytes", extra.substring("guid:".length()));
            } else {
                request.setExtra(extra);
            }
        } else if (params.length >= 1) {
            // An empty string splits into no pieces and leaves the request unchanged.
            request.setUrl(UrlUtils.trimQuotes(params[0]));
        }

    }

}
