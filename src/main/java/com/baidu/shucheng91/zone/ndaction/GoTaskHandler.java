/*
 * Stores the first comma-separated piece, passed through UrlUtils.trimQuotes, as the request's
 * "task_id"; later pieces are ignored.
 */
package com.baidu.shucheng91.zone.ndaction;

import android.text.TextUtils;

import com.baidu.shucheng91.common.UrlUtils;

final class GoTaskHandler implements NdActionHandler {

    @Override
    public void handle(NdActionRequest request, String param) {
        // An empty param skips the split, so no task id is set.
        if (!TextUtils.isEmpty(param)) {
            String[] params = TextUtils.split(param, ",");
            if (params != null && params.length >= 1) {
                request.putParam("task_id", UrlUtils.trimQuotes((params[0])));
            }

        }

    }

}
