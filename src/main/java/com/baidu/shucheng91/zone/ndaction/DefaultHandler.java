package com.baidu.shucheng91.zone.ndaction;

import com.baidu.shucheng91.common.UrlUtils;

/**
 * Fallback for unregistered names; param must not be null.
 */
final class DefaultHandler implements NdActionHandler {

    @Override
    public void handle(NdActionRequest request, String param) {
        // "url,extra": the part before the first comma is the url, the rest the extra
        int index = param.indexOf(',');
        // A leading comma (index 0) is not a separator: ",x" becomes the url ",x".
        if (index > 0) {
            request.setUrl(param.substring(0, index));
            request.setExtra(UrlUtils.trimQuotes(param.substring(index + 1)));
        } else {
            request.setUrl(param);
        }
    }

}
