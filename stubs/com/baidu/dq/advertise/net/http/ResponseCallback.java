package com.baidu.dq.advertise.net.http;

/**
 * Stand-in for the dq ad SDK's response callback (outside code): told the HTTP status and body of
 * a reply, or the error when the request failed. Runs on the main thread.
 */
public abstract class ResponseCallback {

    protected void onSuccess(int statusCode, String content) {
    }

    protected void onFailure(Throwable error, String content) {
    }

    void deliverSuccess(int statusCode, String content) {
        onSuccess(statusCode, content);
    }

    void deliverFailure(Throwable error, String content) {
        onFailure(error, content);
    }
}
