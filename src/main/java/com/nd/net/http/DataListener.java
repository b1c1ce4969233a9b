package com.nd.net.http;

/**
 * Told the final URL the content came from (after redirects) once the body is read.
 */
public interface DataListener {
    void onData(int sessionId, String data);
}
