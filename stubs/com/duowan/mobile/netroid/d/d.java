/*
 * Stand-in for Netroid (com.duowan.mobile.netroid). d.d: the file downloader. a(path, url,
 * listener) downloads url to path (through path + ".tmp", resuming a partial ".tmp" by an HTTP
 * range request) and reports start, response head, progress, success or error, and finish to the
 * listener on the main thread.
 */
package com.duowan.mobile.netroid.d;

import android.os.Handler;
import android.os.Looper;

import com.duowan.mobile.netroid.af;
import com.duowan.mobile.netroid.r;
import com.duowan.mobile.netroid.s;

import org.apache.http.HttpVersion;
import org.apache.http.message.BasicHttpResponse;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.List;
import java.util.Map;

public class d {
    private final af queue;
    private final int parallel;
    private final Handler main = new Handler(Looper.getMainLooper());

    public d(af queue, int parallel) {
        this.queue = queue;
        this.parallel = parallel;
    }

    public f a(final String storeFilePath, final String url, final r<Void> listener) {
        final f controller = new f();
        this.queue.execute(new Runnable() {
            @Override
            public void run() {
                download(storeFilePath, url, listener, controller);
            }
        });
        return controller;
    }

    private void post(Runnable r) {
        this.main.post(r);
    }

    void download(String storeFilePath, String url, final r<Void> listener, final f controller) {
        if (controller.status == f.STATUS_DISCARDED) {
            post(new Runnable() {
                public void run() {
                    listener.c();
                    listener.d();
                }
            });
            return;
        }
        controller.status = f.STATUS_DOWNLOADING;
        post(new Runnable() {
            public void run() {
                listener.a();
            }
        });
        File tmp = new File(storeFilePath + ".tmp");
        File parent = tmp.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        HttpURLConnection c = null;
        try {
            long from = tmp.exists() ? tmp.length() : 0;
            c = this.queue.getNetwork().stack.open(url, from);
            int code = c.getResponseCode();
            if (code != 200 && code != 206) {
                throw new s("HTTP " + code);
            }
            final BasicHttpResponse head = new BasicHttpResponse(HttpVersion.HTTP_1_1, code, c.getResponseMessage());
            for (Map.Entry<String, List<String>> e : c.getHeaderFields().entrySet()) {
                if (e.getKey() != null) {
                    for (String v : e.getValue()) {
                        head.addHeader(e.getKey(), v);
                    }
                }
            }
            post(new Runnable() {
                public void run() {
                    listener.a(head);
                }
            });
            boolean append = code == 206;
            if (!append) {
                from = 0;
            }
            final long total = c.getContentLength() < 0 ? -1 : from + c.getContentLength();
            InputStream in = c.getInputStream();
            FileOutputStream out = new FileOutputStream(tmp, append);
            long done = from;
            try {
                byte[] buf = new byte[8192];
                int n;
                while ((n = in.read(buf)) > 0) {
                    if (controller.status == f.STATUS_DISCARDED) {
                        break;
                    }
                    out.write(buf, 0, n);
                    done += n;
                    final long d0 = done;
                    post(new Runnable() {
                        public void run() {
                            listener.a(total < 0 ? d0 : total, d0);
                        }
                    });
                }
            } finally {
                out.close();
                in.close();
            }
            if (controller.status == f.STATUS_DISCARDED) {
                post(new Runnable() {
                    public void run() {
                        listener.c();
                        listener.d();
                    }
                });
                return;
            }
            File dest = new File(storeFilePath);
            if (dest.exists()) {
                dest.delete();
            }
            if (!tmp.renameTo(dest)) {
                throw new s("cannot move " + tmp + " to " + dest);
            }
            controller.status = f.STATUS_SUCCESS;
            post(new Runnable() {
                public void run() {
                    listener.a((Void) null);
                    listener.d();
                }
            });
        } catch (Exception e) {
            controller.status = f.STATUS_FAILED;
            final s error = e instanceof s ? (s) e : new s(e);
            post(new Runnable() {
                public void run() {
                    listener.a(error);
                    listener.d();
                }
            });
        } finally {
            if (c != null) {
                c.disconnect();
            }
        }
    }
}
