package com.nd.net.http;

/**
 * Told the end of a request: 0 when the whole body was read, else the HTTP status that failed it.
 */
public interface CompleteListener {
    void onComplete(int sessionId, int code);
}
