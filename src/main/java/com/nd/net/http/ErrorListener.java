package com.nd.net.http;

/**
 * Told a request that failed on the network or the disk, with the error code and its cause.
 */
public interface ErrorListener {
    void onFailure(int sessionId, int errorCode, Exception e);
}
