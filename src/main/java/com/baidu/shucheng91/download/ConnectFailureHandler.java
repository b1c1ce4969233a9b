/*
 * Handles the connection outcome of a file download. Status 0 reports the session start to the
 * callback; any other status is reported as an error and recorded as a failure event under the
 * download's url.
 */
package com.baidu.shucheng91.download;

import cn.stats.agent.StatsAgent;

import com.event.report.EventReporter;
import com.nd.android.pandareaderlib.util.Logger;
import com.nd.net.http.ConnectListener;

import java.util.HashMap;
import java.util.Map;

class ConnectFailureHandler implements ConnectListener {
    final HttpDownloader downloader;
    final DownloadCallback callback;
    final String url;

    ConnectFailureHandler(HttpDownloader downloader, DownloadCallback callback, String url) {
        this.downloader = downloader;
        this.callback = callback;
        this.url = url;
    }

    @Override
    public void onConnect(int sessionId, int connectStatus) {
        // 0 means connected; a non-zero status is passed straight through as the error code.
        if (connectStatus == 0) {
            if (callback != null) {
                callback.onStart(sessionId);
            }
        } else {

            Logger.debug("sessionId = " + sessionId + ", connectStatus = " + connectStatus);
            if (callback != null) {
                callback.onError(connectStatus, null);
            }

            // For url u and status 3, the stat id becomes HttpFail_OnBuildConnect_u_3.
            String stat_id = "HttpFail_OnBuildConnect_" + this.url + "_" + connectStatus;
            StatsAgent.onEvent(downloader.context, stat_id);
            // The same failure goes to EventReporter with function, url and code fields.
            Map<String, String> map = new HashMap<String, String>();
            map.put("func", "onBuildConnect");
            map.put("url", this.url);
            map.put("code", "" + connectStatus);
            EventReporter.onEvent(downloader.context, "HttpFail", map);
        }
    }
}
