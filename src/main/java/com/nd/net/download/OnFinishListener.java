package com.nd.net.download;

/**
 * Told the end of a download: 0 when complete, else the HTTP status that failed it.
 */
public interface OnFinishListener {
    void onFinish(int id, int statusCode);
}
