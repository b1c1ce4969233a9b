package com.nd.net.http;

/**
 * Told once a request has connected (code 0) or could not connect (a negative code).
 */
public interface ConnectListener {
    void onConnect(int sessionId, int code);
}
