package com.nd.net.download;

import android.content.Context;

import com.nd.net.http.HttpDownloadManager;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Downloads files to disk over HttpDownloadManager, resuming a partly written file when resume
 * is on, and tells a DownloadHandler about each one.
 */
public class DownloadClient {
    private static final DownloadClient instance = new DownloadClient();

    final Map<Integer, Long> lengths = new ConcurrentHashMap<Integer, Long>();
    private long retryCount;
    private int readTimeout;
    private int connectTimeout;
    private long startPosition;
    private boolean resumeEnabled = true;

    public static DownloadClient getInstance() {
        return instance;
    }

    public void setRetryCount(long retryCount) {
        this.retryCount = retryCount;
    }

    public void setReadTimeout(int readTimeout) {
        this.readTimeout = readTimeout;
    }

    public void setConnectTimeout(int connectTimeout) {
        this.connectTimeout = connectTimeout;
    }

    public void setNotifyInterval(int notifyInterval) {
        HttpDownloadManager.getInstance().setNotifyInterval(notifyInterval);
    }

    /** Byte to resume the next download from; 0 resumes from the end of the file on disk. */
    public void setStartPosition(long startPosition) {
        this.startPosition = startPosition;
    }

    public void setResumeEnabled(boolean resumeEnabled) {
        this.resumeEnabled = resumeEnabled;
    }

    /**
     * Starts downloading url to path and returns the download's id. With resumeable (and resume
     * enabled) an existing file at path is continued, else it is written anew. params are sent as
     * request headers.
     */
    public int download(String url, String path, boolean resumeable, Map<String, ?> params,
                        DownloadHandler handler, Context context) {
        HttpDownloadManager manager = HttpDownloadManager.getInstance();
        manager.setRetries((int) retryCount);
        manager.setConnectTimeout(connectTimeout);
        manager.setReadTimeout(readTimeout);
        return manager.start(url, null, path, resumeable && resumeEnabled, startPosition, null, params,
                handler == null ? new DownloadHandler() : handler);
    }

    /** The whole length of a download as its server gave it, or -1 when not known yet. */
    public long getLength(int id) {
        Long l = lengths.get(id);
        return l == null ? -1L : l;
    }

    public void cancel(int id) {
        HttpDownloadManager.getInstance().stop(id);
        lengths.remove(id);
    }

    public void cancel(int id, DownloadHandler handler) {
        cancel(id);
    }

    /** Stops every download. */
    public void release() {
        HttpDownloadManager.getInstance().stopAll();
        lengths.clear();
    }
}
