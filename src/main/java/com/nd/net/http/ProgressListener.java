package com.nd.net.http;

/**
 * Told the byte count read so far, at most once per notify interval.
 */
public interface ProgressListener {
    void onProgress(int sessionId, int bytesDownloaded);
}
