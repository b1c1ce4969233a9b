/*
 * Runs each HTTP request on a thread of its own, retrying failed attempts, and writes the body to
 * a file or to a ByteArrayHolder while telling the request's DownloadBuffer each step. start takes
 * a session id from a counter, copies the current retry, timeout and notify settings, and records
 * the thread in a map until it ends. stop and stopAll only interrupt threads found in that map,
 * and transfer checks for the interrupt. The four download* methods differ only in the arguments
 * they pass to start.
 */
package com.nd.net.http;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Runs HTTP requests on threads of their own and reports each one's events to its DownloadBuffer:
 * connect, HTTP status, progress, data (the final URL), complete, and failure or idle. A request
 * with data is a POST of that body, else a GET. Settings are those set last before the call.
 */
public class HttpDownloadManager {
    /** No connection could be made (or it was lost before the status line). */
    public static final int ERROR_CONNECT = -1;
    /** Reading the body or writing the file failed. */
    public static final int ERROR_IO = -2;
    /** The request was stopped by stop(). */
    public static final int ERROR_CANCELLED = -3;

    private static final HttpDownloadManager instance = new HttpDownloadManager();

    private final AtomicInteger nextId = new AtomicInteger(1);
    private final Map<Integer, Thread> running = new ConcurrentHashMap<Integer, Thread>();
    private volatile int retries;
    private volatile int connectTimeout = 15000;
    private volatile int readTimeout = 30000;
    private volatile long notifyInterval;

    public static HttpDownloadManager getInstance() {
        return instance;
    }

    public void setRetries(int retries) {
        this.retries = Math.max(0, retries);
    }

    public void setConnectTimeout(int connectTimeout) {
        if (connectTimeout > 0) {
            this.connectTimeout = connectTimeout;
        }
    }

    public void setReadTimeout(int readTimeout) {
        if (readTimeout > 0) {
            this.readTimeout = readTimeout;
        }
    }

    /** Milliseconds between two progress events of one request; 0 reports every read. */
    public void setNotifyInterval(long notifyInterval) {
        this.notifyInterval = notifyInterval;
    }

    public int downloadFile(String url, String savePath, boolean overWrite, Map<String, ?> headers,
                            DownloadBuffer listener, Context context) {
        // overWrite false means resume, so an existing file is continued from its end; true writes
        // it anew.
        return start(url, null, savePath, !overWrite, 0L, null, headers, listener);
    }

    public int downloadFileWithData(String url, byte[] data, String savePath, Map<String, ?> headers,
                                    DownloadBuffer listener, Context context) {
        return start(url, data, savePath, false, 0L, null, headers, listener);
    }

    public int downloadBytes(String url, ByteArrayHolder result, Map<String, ?> headers,
                             DownloadBuffer listener, Context context) {
        return start(url, null, null, false, 0L, result, headers, listener);
    }

    public int downloadBytesWithData(String url, byte[] data, ByteArrayHolder result, Map<String, ?> headers,
                                     DownloadBuffer listener, Context context) {
        return start(url, data, null, false, 0L, result, headers, listener);
    }

    /**
     * Starts a request and returns its session id. With savePath the body goes to that file;
     * resume continues an existing file with a Range request (from startPosition when it is
     * above 0). Otherwise the body goes to result.
     */
    public int start(final String url, final byte[] data, final String savePath, final boolean resume,
                     final long startPosition, final ByteArrayHolder result, final Map<String, ?> headers,
                     final DownloadBuffer listener) {
        // The settings are read once here, so a setter called while this request runs affects only
        // later requests.
        final int id = nextId.getAndIncrement();
        final int tries = retries;
        final int cTimeout = connectTimeout;
        final int rTimeout = readTimeout;
        final long interval = notifyInterval;
        Thread t = new Thread("http-" + id) {
            @Override
            public void run() {
                try {
                    transfer(id, url, data, savePath, resume, startPosition, result, headers, listener, tries, cTimeout, rTimeout, interval);
                } finally {
                    // Runs however transfer ends, whether it returns, reports a failure or throws,
                    // so the map never keeps a finished thread and idle is the last event sent.
                    running.remove(id);
                    listener.idle(id, 0);
                }
            }
        };
        // Put before start: if it were put after, a request that ends at once could remove its id
        // first and leave an entry that is never removed.
        running.put(id, t);
        t.start();
        return id;
    }

    /** Stops a running request; it ends with failure ERROR_CANCELLED. */
    public void stop(int id) {
        Thread t = running.get(id);
        if (t != null) {
            // Only sets the interrupt flag; transfer checks it before each attempt and after each
            // read, so the request stops at the next of those checks.
            t.interrupt();
        }
    }

    /** Stops every running request. */
    public void stopAll() {
        // The key set of a ConcurrentHashMap may be walked while finishing threads remove their
        // ids.
        for (Integer id : running.keySet()) {
            stop(id);
        }
    }

    private void transfer(int id, String url, byte[] data, String savePath, boolean resume, long startPosition,
                     ByteArrayHolder result, Map<String, ?> headers, DownloadBuffer listener,
                     int tries, int cTimeout, int rTimeout, long interval) {
        IOException last = null;
        boolean connected = false;
        // tries counts retries, so there are tries + 1 attempts; with setRetries(2) there are up
        // to three. An IOException in any attempt, including one in mid-body, starts the next
        // attempt, but an HTTP error status does not.
        for (int attempt = 0; attempt <= tries; attempt++) {
            if (Thread.currentThread().isInterrupted()) {
                break;
            }
            HttpURLConnection conn = null;
            try {
                conn = (HttpURLConnection) new URL(url).openConnection();
                conn.setConnectTimeout(cTimeout);
                conn.setReadTimeout(rTimeout);
                conn.setInstanceFollowRedirects(true);
                if (headers != null) {
                    for (Map.Entry<String, ?> h : headers.entrySet()) {
                        // Entries with a null key or value are skipped, and other values are sent
                        // as String.valueOf.
                        if (h.getKey() != null && h.getValue() != null) {
                            conn.setRequestProperty(h.getKey(), String.valueOf(h.getValue()));
                        }
                    }
                }
                // a folder (a path ending in a separator) keeps the file under the link's last name
                File file = savePath == null ? null : savePath.endsWith(File.separator)
                        ? new File(savePath, url.substring(url.lastIndexOf('/') + 1)) : new File(savePath);
                long offset = 0L;
                if (file != null && resume && file.exists()) {
                    // startPosition is clamped to what is on disk: with a 1000-byte file,
                    // startPosition 400 gives offset 400 and Range bytes=400-, while startPosition
                    // 0 gives 1000; an empty file gives 0 and no Range header.
                    offset = startPosition > 0 ? Math.min(startPosition, file.length()) : file.length();
                    if (offset > 0) {
                        conn.setRequestProperty("Range", "bytes=" + offset + "-");
                    }
                }
                // Any data makes this a POST, and the body is written before getResponseCode,
                // which sends the request.
                if (data != null) {
                    conn.setDoOutput(true);
                    conn.setRequestMethod("POST");
                    OutputStream os = conn.getOutputStream();
                    os.write(data);
                    os.close();
                }
                int status = conn.getResponseCode();
                // connected is kept across retries, so connect(id, 0) is sent only once even when
                // a later attempt connects again.
                if (!connected) {
                    connected = true;
                    listener.connect(id, 0);
                }
                listener.httpStatus(id, status);
                // An error status ends the request at once: complete carries the status, no retry
                // is made and no failure is sent.
                if (status >= 400) {
                    listener.complete(id, status);
                    return;
                }
                // A server that ignores Range replies 200 with the whole body, so offset drops to
                // 0 and the file is opened without append and rewritten from its start.
                if (offset > 0 && status != HttpURLConnection.HTTP_PARTIAL) {
                    offset = 0L;
                }
                long length = conn.getContentLengthLong();
                // Content-Length counts only the bytes sent, so the offset is added back: 600
                // bytes after offset 400 gives a total of 1000, and no length gives -1.
                long total = length < 0 ? -1 : length + offset;
                InputStream in = conn.getInputStream();
                OutputStream out;
                ByteArrayOutputStream bytes = null;
                if (file != null) {
                    File parent = file.getParentFile();
                    if (parent != null && !parent.exists()) {
                        parent.mkdirs();
                    }
                    // Appends only when a partial reply continues the file.
                    out = new FileOutputStream(file, offset > 0);
                } else {
                    bytes = new ByteArrayOutputStream();
                    out = bytes;
                }
                long done = offset;
                // lastNotify starts at 0, so the first read is always reported; later reads wait
                // interval milliseconds, and an interval of 0 reports every read.
                long lastNotify = 0L;
                try {
                    byte[] buf = new byte[8192];
                    int n;
                    while ((n = in.read(buf)) != -1) {
                        // Checked after a read returns, so the bytes just read are not written;
                        // the finally blocks still close both streams and disconnect.
                        if (Thread.currentThread().isInterrupted()) {
                            listener.failure(id, ERROR_CANCELLED, new IOException("cancelled"));
                            return;
                        }
                        out.write(buf, 0, n);
                        done += n;
                        long now = System.currentTimeMillis();
                        if (now - lastNotify >= interval) {
                            lastNotify = now;
                            listener.progress(id, (int) done, total);
                        }
                    }
                } finally {
                    out.close();
                    in.close();
                }
                // A final progress is always sent; with no length, the count stands in as total,
                // so DownloadHandler reports 100 percent when at least one byte came.
                listener.progress(id, (int) done, total < 0 ? done : total);
                if (bytes != null && result != null) {
                    result.setBytes(bytes.toByteArray());
                }
                // conn.getURL() gives the URL after any redirects were followed, and it is sent as
                // data before complete(id, 0).
                listener.data(id, conn.getURL().toString());
                listener.complete(id, 0);
                return;
            } catch (IOException e) {
                last = e;
            } finally {
                if (conn != null) {
                    conn.disconnect();
                }
            }
        }
        // Reached only when no attempt returned: either the loop was left on an interrupt or every
        // attempt threw. A request that never got a status also gets connect with ERROR_CONNECT
        // before its failure.
        if (Thread.currentThread().isInterrupted()) {
            listener.failure(id, ERROR_CANCELLED, last);
        } else if (!connected) {
            listener.connect(id, ERROR_CONNECT);
            listener.failure(id, ERROR_CONNECT, last);
        } else {
            listener.failure(id, ERROR_IO, last);
        }
    }
}
