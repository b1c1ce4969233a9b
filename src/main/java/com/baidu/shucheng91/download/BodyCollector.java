/*
 * Appends each received data chunk to a StringBuilder shared with the completion handler, which
 * turns it into the download's text result.
 */
package com.baidu.shucheng91.download;

import com.nd.net.http.DataListener;

class BodyCollector implements DataListener {
    final HttpDownloader downloader;
    final StringBuilder body;

    BodyCollector(HttpDownloader downloader, StringBuilder body) {
        this.downloader = downloader;
        this.body = body;
    }

    @Override
    public void onData(int sessionId, String chunk) {
        this.body.append(chunk);
    }

}
