package com.baidu.dq.advertise.net.http;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stand-in for the dq ad SDK's HTTP sender (outside code): POSTs the form parameters to the URL on
 * a worker thread and hands the reply to the callback on the main thread.
 */
public class RequestSender {

    private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(2);
    private static final int TIMEOUT_MS = 10000;

    /** An ad request. */
    public void sendRequest(Context context, String url, RequestParams params, ResponseCallback callback) {
        send(url, params, callback);
    }

    /** A statistics report. */
    public void sendReport(Context context, String url, RequestParams params, ResponseCallback callback) {
        send(url, params, callback);
    }

    private void send(final String url, final RequestParams params, final ResponseCallback callback) {
        final Handler main = new Handler(Looper.getMainLooper());
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                    conn.setConnectTimeout(TIMEOUT_MS);
                    conn.setReadTimeout(TIMEOUT_MS);
                    conn.setRequestMethod("POST");
                    conn.setDoOutput(true);
                    conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                    try (OutputStream out = conn.getOutputStream()) {
                        out.write(params.toFormBody().getBytes("UTF-8"));
                    }
                    final int status = conn.getResponseCode();
                    InputStream in = status < 400 ? conn.getInputStream() : conn.getErrorStream();
                    ByteArrayOutputStream body = new ByteArrayOutputStream();
                    if (in != null) {
                        byte[] buf = new byte[4096];
                        int n;
                        while ((n = in.read(buf)) > 0) {
                            body.write(buf, 0, n);
                        }
                        in.close();
                    }
                    final String content = body.toString("UTF-8");
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            if (status < 400) {
                                callback.deliverSuccess(status, content);
                            } else {
                                callback.deliverFailure(new java.io.IOException("HTTP " + status), content);
                            }
                        }
                    });
                } catch (final Exception e) {
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.deliverFailure(e, null);
                        }
                    });
                }
            }
        });
    }
}
