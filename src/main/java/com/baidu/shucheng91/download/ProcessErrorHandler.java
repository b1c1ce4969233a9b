/*
 * Handles a file-download failure with a non-zero code: it notifies the callback, logs the code
 * and exception, and records a failure event. The downloader is reset and the session removed
 * whatever the code.
 */
package com.baidu.shucheng91.download;

import cn.stats.agent.StatsAgent;

import com.event.report.EventReporter;
import com.nd.android.pandareaderlib.util.Logger;
import com.nd.net.http.ErrorListener;

import java.util.HashMap;
import java.util.Map;

class ProcessErrorHandler implements ErrorListener {
    final HttpDownloader downloader;
    final DownloadCallback callback;
    final String url;

    ProcessErrorHandler(HttpDownloader downloader, DownloadCallback callback, String url) {
        this.downloader = downloader;
        this.callback = callback;
        this.url = url;
    }

    @Override
    public void onFailure(int sessionId, int errorCode, Exception e) {
        // handle error
        if (errorCode != 0) {
            // notify error
            if (callback != null) {
                // The original exception goes along with the code; SyncDownloadCallback maps any
                // error to -9.
                callback.onError(errorCode, e);
            }

            Logger.debug("sessionId = " + sessionId +
                    ", errorCode = " + errorCode);
            Logger.error(e);

            // StatsAgent errors are swallowed so that the EventReporter call and the cleanup below
            // still run.
            try {
                String stat_id = "HttpFail_OnProcessError_" + this.url + "_" + errorCode;
                StatsAgent.onEvent(downloader.context, stat_id);
            } catch (Exception ex) {
                // stats failures are ignored
            }
            Map<String, String> map = new HashMap<String, String>();
            map.put("func", "onProcessError");
            map.put("url", this.url);
            map.put("code", "" + errorCode);
            EventReporter.onEvent(downloader.context, "HttpFail", map);
        }
        // Cleanup happens for code 0 as well, where nothing is reported.
        downloader.reset();
        DownloadFactory.removeDownload(sessionId);
    }

}
