package com.baidu.shucheng91.download;

/**
 * Told the session id of a request once it has connected, so the caller can stop it with
 * DownloadFactory.stopDownload.
 */
public interface DownloadStateListener {
    void onStateChanged(int sessionId);
}
