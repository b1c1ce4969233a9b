package com.nd.net.download;

/**
 * Told the HTTP status of a download's response.
 */
public interface OnStatusListener {
    void onStatus(int id, int httpStatus);
}
