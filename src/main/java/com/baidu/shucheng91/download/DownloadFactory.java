package com.baidu.shucheng91.download;

import com.baidu.shucheng91.ApplicationInit;
import com.nd.net.http.HttpDownloadManager;

/**
 * Makes downloaders and ends their sessions. A POST request sends its data with FileDownloader,
 * a GET request goes through HttpDownloader.
 */
public final class DownloadFactory {
    private DownloadFactory() {
    }

    public static DownloadRequest createRequest(HttpMethod method) {
        if (method == HttpMethod.post) {
            return new FileDownloader(ApplicationInit.appContext);
        }
        return new HttpDownloader(ApplicationInit.appContext);
    }

    /** Ends a session that has reported its end (or failure). */
    public static void removeDownload(int sessionId) {
        HttpDownloadManager.getInstance().stop(sessionId);
    }

    /** Stops a running request; it ends with a failure. */
    public static void stopDownload(int sessionId) {
        HttpDownloadManager.getInstance().stop(sessionId);
    }
}
