package com.baidu.shucheng91.download;

import android.content.Context;
import android.os.Handler;

import com.baidu.shucheng91.common.ResultMessage;

import java.io.InputStream;
import java.util.Map;

/**
 * Base of the downloaders: the settings of one request (retries, timeouts, headers, a POST body)
 * and the blocking wait of the synchronous calls. Events of a request are told on its own download
 * thread, so a caller blocked in waitWhileStatus never holds them up.
 */
public abstract class DownloadRequest {
    protected final Context context;
    private int retries;
    private int connectTimeout = 15000;
    private int readTimeout = 30000;
    private Map<String, ?> headers;
    private byte[] data;

    public DownloadRequest(Context context) {
        this.context = context;
    }

    /** No handler: DownloadBuffer then tells the events on the download thread, in their order. */
    protected static Handler getCallbackHandler() {
        return null;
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
