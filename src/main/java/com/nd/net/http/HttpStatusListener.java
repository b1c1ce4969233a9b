package com.nd.net.http;

/**
 * Told the HTTP status line of the response.
 */
public interface HttpStatusListener {
    void onHttpStatus(int sessionId, int httpStatus);
}
