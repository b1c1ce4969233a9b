/*
 * Finishes a byte fetch. Return code 0 delivers the filled holder and the collected body text to
 * onSuccess, and any other code goes to onError. In every case the downloader is reset and the
 * session removed.
 */
package com.baidu.shucheng91.download;

import com.nd.net.http.ByteArrayHolder;
import com.nd.net.http.CompleteListener;

class FetchCompleteHandler implements CompleteListener {
    final HttpDownloader downloader;
    final DownloadCallback callback;
    final ByteArrayHolder result;
    final StringBuilder body;

    FetchCompleteHandler(HttpDownloader downloader, DownloadCallback callback, ByteArrayHolder result, StringBuilder body) {
        this.downloader = downloader;
        this.callback = callback;
        this.result = result;
        this.body = body;
    }

    @Override
    public void onComplete(int sessionId, int returnCode) {
        if (callback != null) {
            if (returnCode == 0) {
                // result is the same holder that fetchBytesAsync passed to downloadBytes.
                callback.onSuccess(this.result, this.body.toString());
            } else {
                callback.onError(returnCode, null);
            }
        }

        downloader.reset();
        DownloadFactory.removeDownload(sessionId);
    }
}
