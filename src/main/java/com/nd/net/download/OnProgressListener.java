package com.nd.net.download;

/**
 * Told the percent done of a download (errorCode 0), or a connect failure (percent 0, errorCode below 0).
 */
public interface OnProgressListener {
    void onProgress(int percent, int errorCode);
}
