/*
 * Synchronous byte-fetch callback that forwards start events to an optional listener and stores
 * the fetched bytes in the caller's holder. It sets the shared ResultMessage to 0 on success or -9
 * on error.
 */
package com.baidu.shucheng91.download;

import com.baidu.shucheng91.common.ResultMessage;
import com.nd.net.http.ByteArrayHolder;

class ByteArrayCallback extends DownloadCallback<ByteArrayHolder> {
    final HttpDownloader downloader;
    final DownloadStateListener listener;
    final ByteArrayHolder result;
    final ResultMessage message;

    ByteArrayCallback(HttpDownloader downloader, DownloadStateListener listener, ByteArrayHolder result, ResultMessage result2) {
        this.downloader = downloader;
        this.listener = listener;
        this.result = result;
        this.message = result2;
    }

    @Override
    public void onStart(int sessionId) {
        super.onStart(sessionId);
        if (listener != null) {
            listener.onStateChanged(sessionId);
        }
    }

    @Override
    public void onSuccess(ByteArrayHolder bytes, String defaultUrl) {
        result.setBytes(bytes.getBytes());
        // Any code other than -90 ends the waitWhileStatus loop in fetchBytesWithListener, so this
        // is set only after the bytes are stored.
        message.setResultCode(0);
    }

    @Override
    public void onError(int code, Exception e) {
        message.setResultCode(-9);
    }

}
