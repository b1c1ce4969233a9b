/*
 * Finishes a file download. Return code 0 reports success with result 0 and the collected body
 * text; any other code reports an error and records a failure event. Afterwards the downloader is
 * reset and the session removed.
 */
package com.baidu.shucheng91.download;

import cn.stats.agent.StatsAgent;

import com.event.report.EventReporter;
import com.nd.net.http.CompleteListener;

import java.util.HashMap;
import java.util.Map;

class ProcessCompleteHandler implements CompleteListener {
    final HttpDownloader downloader;
    final DownloadCallback callback;
    final StringBuilder body;
    final String url;

    ProcessCompleteHandler(HttpDownloader downloader, DownloadCallback callback, StringBuilder byteDownloaded, String url) {
        this.downloader = downloader;
        this.callback = callback;
        this.body = byteDownloaded;
        this.url = url;
    }

    @Override
    public void onComplete(int sessionId, int returnCode) {
        if (callback != null) {
            if (returnCode == 0) {
                // SyncDownloadCallback stores the 0 as the result code and the body text as the
                // default url.
                callback.onSuccess(Integer.valueOf(0), this.body.toString());
            } else {
                callback.onError(returnCode, null);

                // The stats and event reports sit inside the callback check, so a failure with no
                // callback is not recorded.
                String stat_id = "HttpFail_OnProcessComplete_" + this.url + "_" + returnCode;
                StatsAgent.onEvent(downloader.context, stat_id);
                Map<String, String> map = new HashMap<String, String>();
                map.put("func", "onProcessComplete");
                map.put("url", this.url);
                map.put("code", "" + returnCode);
                EventReporter.onEvent(downloader.context, "HttpFail", map);
            }
        }

        downloader.reset();
        DownloadFactory.removeDownload(sessionId);
    }
}
