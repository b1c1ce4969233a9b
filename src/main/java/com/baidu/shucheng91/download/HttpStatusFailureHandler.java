/*
 * Checks the HTTP status of a file download. 2xx codes are passed to the callback's onProgress,
 * and 4xx and 5xx codes are reported as error -9 and recorded as a failure event. Other codes are
 * only logged.
 */
package com.baidu.shucheng91.download;

import android.content.Context;

import cn.stats.agent.StatsAgent;

import com.event.report.EventReporter;
import com.nd.android.pandareaderlib.util.Logger;

import java.util.HashMap;
import java.util.Map;

class HttpStatusFailureHandler extends DownloadResultListener {
    final HttpDownloader downloader;
    final DownloadCallback callback;
    /**
     * The same url the constructor passes to the superclass; this copy labels the failure reports.
     */
    final String url2;

    HttpStatusFailureHandler(HttpDownloader downloader, Context context, String url, DownloadCallback callback, String url2) {
        super(context, url);
        this.downloader = downloader;
        this.callback = callback;
        this.url2 = url2;
    }

    @Override
    public void onHttpStatus(int sessionId, int httpStatus) {
        Logger.debug("sessionId=" + sessionId + ",httpStatus=" + httpStatus);

        // handle response
        if ((httpStatus >= 200) && (httpStatus < 300) && callback != null) {
            // notify download progress if implemented
            callback.onProgress(httpStatus);
        } else if ((httpStatus / 100 == 4) || (httpStatus / 100 == 5)) {
            // download failed
            if (callback != null) {
                // Integer division picks the class: 404 / 100 is 4 and lands here, while 302 / 100
                // is 3 and only gets logged. With a null callback, a 200 status also falls through
                // to the log branch.
                callback.onError(-9, null);
            }

            String stat_id = "HttpFail_OnHTTPStatus_" + this.url2 + "_" + httpStatus;
            StatsAgent.onEvent(downloader.context, stat_id);
            Map<String, String> map = new HashMap<String, String>();
            map.put("func", "onGetHttpStatus");
            map.put("url", this.url2);
            map.put("code", "" + httpStatus);
            EventReporter.onEvent(downloader.context, "HttpFail", map);
        } else {
            Logger.debug("sessionId = " + sessionId +
                    ", httpStatus = " + httpStatus);
        }
    }
}
