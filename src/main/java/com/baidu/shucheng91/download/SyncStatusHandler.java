/*
 * Checks the HTTP status of a byte fetch: 2xx goes to onProgress, 4xx and 5xx become error -9, and
 * anything else is logged. Unlike the file-download variant, it records no stats.
 */
package com.baidu.shucheng91.download;

import android.content.Context;

import com.nd.android.pandareaderlib.util.Logger;

class SyncStatusHandler extends DownloadResultListener {
    final HttpDownloader downloader;
    final DownloadCallback callback;

    SyncStatusHandler(HttpDownloader downloader, Context context, String url, DownloadCallback callback) {
        super(context, url);
        this.downloader = downloader;
        this.callback = callback;
    }

    @Override
    public void onHttpStatus(int sessionId, int httpStatus) {
        if ((httpStatus >= 200) && (httpStatus < 300) && callback != null) {
            callback.onProgress(httpStatus);
        } else if ((httpStatus / 100 == 4) || (httpStatus / 100 == 5)) {
            if (callback != null) {
                // For example, 503 / 100 is 5, so it is reported as -9, while 304 / 100 is 3 and
                // is only logged.
                callback.onError(-9, null);
            }
        } else
            Logger.debug("sessionId = " + sessionId +
                    ", httpStatus = " + httpStatus);
    }
}
