/*
 * Stores the whole action string, after UrlUtils.trimQuotes, as "history_amount" without splitting
 * it on commas.
 */
package com.baidu.shucheng91.zone.ndaction;

import com.baidu.shucheng91.common.UrlUtils;

final class HistoryHandler implements NdActionHandler {

    @Override
    public void handle(NdActionRequest request, String param) {
        request.putParam("history_amount", UrlUtils.trimQuotes(param));
    }

}
