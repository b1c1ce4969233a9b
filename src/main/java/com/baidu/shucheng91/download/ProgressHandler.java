/*
 * Forwards the byte count of each progress event of a file download to the callback's onPause
 * method, when a callback is set.
 */
package com.baidu.shucheng91.download;

import com.nd.net.http.ProgressListener;

class ProgressHandler implements ProgressListener {
    final HttpDownloader downloader;
    final DownloadCallback callback;

    ProgressHandler(HttpDownloader downloader, DownloadCallback callback) {
        this.downloader = downloader;
        this.callback = callback;
    }

    @Override
    public void onProgress(int sessionId, int bytesDownloaded) {
        if (callback != null) {
            callback.onPause(bytesDownloaded);
        }
    }
}
