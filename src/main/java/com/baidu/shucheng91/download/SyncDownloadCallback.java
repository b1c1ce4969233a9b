/*
 * Callback that downloadFileWithListener blocks on. It forwards start events to an optional
 * listener and moves the shared ResultMessage off its initial -90, which ends the wait.
 */
package com.baidu.shucheng91.download;

import com.baidu.shucheng91.common.ResultMessage;

class SyncDownloadCallback extends DownloadCallback<Integer> {
    final HttpDownloader downloader;
    final DownloadStateListener listener;
    final ResultMessage result;

    SyncDownloadCallback(HttpDownloader downloader, DownloadStateListener listener, ResultMessage result) {
        this.downloader = downloader;
        this.listener = listener;
        this.result = result;
    }

    @Override
    public void onStart(int sessionId) {
        super.onStart(sessionId);
        if (listener != null) {
            listener.onStateChanged(sessionId);
        }
    }

    @Override
    public void onSuccess(Integer returncode, String defaultUrl) {
        result.setResultCode(returncode.intValue());
        // The body text collected during the download is kept as the default url.
        result.setDefaultUrl(defaultUrl);
    }

    @Override
    public void onError(int code, Exception e) {
        // Every error code, from a connect or an HTTP status, becomes -9.
        result.setResultCode(-9);
    }
}
