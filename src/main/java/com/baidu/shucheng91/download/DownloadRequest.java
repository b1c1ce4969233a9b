package com.baidu.shucheng91.download;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;

import com.baidu.shucheng91.common.ResultMessage;

import java.io.InputStream;
import java.util.Map;

/**
 * Base of the downloaders: the settings of one request (retries, timeouts, headers, a POST body)
 * and the blocking wait of the synchronous calls. Events of all requests are told on one
 * background thread of their own, so a caller blocked in waitWhileStatus never holds them up.
 */
public abstract class DownloadRequest {
    private static Handler callbackHandler;

    protected final Context context;
    private int retries;
    private int connectTimeout = 15000;
    private int readTimeout = 30000;
    private Map<String, ?> headers;
    private byte[] data;

    public DownloadRequest(Context context) {
        this.context = context;
    }

    protected static synchronized Handler getCallbackHandler() {
        if (callbackHandler == null) {
            HandlerThread thread = new HandlerThread("download-callback");
            thread.start();
            callbackHandler = new Handler(thread.getLooper());
        }
        return callbackHandler;
    }

    public int getRetries() {
        return retries;
    }

    public void setRetries(int retries) {
        this.retries = retries;
    }

    public int getConnectTimeout() {
        return connectTimeout;
    }

    public int getReadTimeout() {
        return readTimeout;
    }

    public Map<String, ?> getHeaders() {
        return headers;
    }

    public void setHeaders(Map<String, ?> headers) {
        this.headers = headers;
    }

    public byte[] getData() {
        return data;
    }

    public void setData(byte[] data) {
        this.data = data;
    }

    /**
     * Blocks the calling thread while the result still holds the given code.
     */
    protected void waitWhileStatus(ResultMessage result, int status) {
        while (result.getResultCode() == status) {
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
    }

    /** Drops the body and headers of a request that failed. */
    public void release() {
        data = null;
        headers = null;
    }

    /** Back to no retries once a request has ended. */
    public void reset() {
        retries = 0;
    }

    public abstract ResultMessage request(String url, String filePath, int retries);

    public abstract ResultMessage requestWithRetry(String url, String filePath, boolean overWrite, int retries);

    public abstract byte[] download(String url, int retries);

    public abstract InputStream open(String url, int retries);
}
