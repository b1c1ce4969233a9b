/*
 * Reports a byte-fetch failure to the callback and logs it, then resets the downloader and removes
 * the session.
 */
package com.baidu.shucheng91.download;

import com.nd.android.pandareaderlib.util.Logger;
import com.nd.net.http.ErrorListener;

class FetchErrorHandler implements ErrorListener {
    final HttpDownloader downloader;
    final DownloadCallback callback;

    FetchErrorHandler(HttpDownloader downloader, DownloadCallback callback) {
        this.downloader = downloader;
        this.callback = callback;
    }

    @Override
    public void onFailure(int sessionId, int errorCode, Exception e) {
        // handle error
        if (errorCode != 0) {
            // notify error
            if (callback != null) {
                // The exception from the HTTP layer is passed along unchanged with the code.
                callback.onError(errorCode, e);
            }

            Logger.debug("sessionId = " + sessionId +
                    ", errorCode = " + errorCode);
            Logger.error(e);
        }
        // Cleanup runs even when error code 0 skips the notification and logging.
        downloader.reset();
        DownloadFactory.removeDownload(sessionId);
    }

}
