/*
 * Callback for download reports. It adds nothing to the base ResponseCallback handling of success
 * or failure.
 */
package com.baidu.dq.advertise.download;

import com.baidu.dq.advertise.net.http.ResponseCallback;

final class DownloadStatsCallback extends ResponseCallback {

    public DownloadStatsCallback() {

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
