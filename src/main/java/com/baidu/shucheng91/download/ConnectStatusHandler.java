/*
 * Reports the connection outcome of a byte fetch. Return code 0 starts the session on the
 * callback; any other code is passed to onError without an exception.
 */
package com.baidu.shucheng91.download;

import com.nd.android.pandareaderlib.util.Logger;
import com.nd.net.http.ConnectListener;

class ConnectStatusHandler implements ConnectListener {
    final HttpDownloader downloader;
    final DownloadCallback callback;

    ConnectStatusHandler(HttpDownloader downloader, DownloadCallback callback) {
        this.downloader = downloader;
        this.callback = callback;
    }

    @Override
    public void onConnect(int sessionId, int returnCode) {
        if (returnCode == 0) {
            if (callback != null) {
                callback.onStart(sessionId);
            }
        } else {
            // Unlike the file-download handler, a failed connect here is only logged, with no
            // stats event.
            Logger.debug("sessionId = " + sessionId + ", connectStatus = " + returnCode);
            if (callback != null) {
                callback.onError(returnCode, (Exception) null);
            }
        }
    }
}
