package com.nd.net.download;

/**
 * Told a download that failed on the network or the disk, or was cancelled.
 */
public interface OnErrorListener {
    void onError(int id, int errorCode, Exception e);
}
