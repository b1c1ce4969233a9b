package com.nd.net.http;

/**
 * Told that a session has ended and the manager holds nothing more for it (status 0).
 */
public interface IdleListener {
    void onIdle(int sessionId, int status);
}
