/*
 * Callback for click reports. It adds nothing to the base ResponseCallback handling of success or
 * failure.
 */
package com.baidu.dq.advertise.download;

import com.baidu.dq.advertise.net.http.ResponseCallback;

final class ClickStatsCallback extends ResponseCallback {

    public ClickStatsCallback() {

    }

    @Override
    protected void onFailure(Throwable error, String content) {
        super.onFailure(error, content);
    }

    @Override
    protected void onSuccess(int statusCode, String content) {
        super.onSuccess(statusCode, content);
    }
}
