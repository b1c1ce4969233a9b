/*
 * Adapter registered with the downloader that fans each lifecycle callback out to its listeners,
 * keyed by the info's key. The listener list is copy-on-write, so listeners can be added while a
 * callback is iterating. On success, the captured HTTP response and the file are checked with the
 * info's validator. A failed check deletes the file and goes through the error path with
 * CacheFailure, so listeners see onError instead of onSuccess. The error path also deletes a
 * sibling file named with a ".tmp" suffix.
 */
package com.bririvel.wrapper.cache;

import com.duowan.mobile.netroid.r;
import com.duowan.mobile.netroid.s;

import java.io.File;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.apache.http.HttpResponse;

class CacheRequest extends r<Void> {
    private CacheInfo info;
    private List<CacheListener> listeners;
    /**
     * Set by the response override below and read only by the success override for validation.
     */
    private HttpResponse response;

    public CacheRequest(CacheInfo info) {
        this.info = info;
        listeners = new CopyOnWriteArrayList<CacheListener>();
    }

    public void addListener(CacheListener listener) {
        if (listener != null) {
            listeners.add(listener);
        }
    }

    @Override
    public void a() {
        for (CacheListener listener : listeners) {
            listener.onStart(info.getKey());
        }
    }

    @Override
    public void b() {
        for (CacheListener listener : listeners) {
            listener.onPause(info.getKey());
        }
    }

    @Override
    public void c() {
        for (CacheListener listener : listeners) {
            listener.onCancel(info.getKey());
        }

    }

    @Override
    public void a(s error) {
        // remove the temporary file
        File file = new File(info.getFilePath() + ".tmp");
        if (file.exists()) {
            file.delete();
        }
        // notify the listeners
        for (CacheListener listener : listeners) {
            listener.onError(info.getKey(), error);
        }
    }

    @Override
    public void d() {
        for (CacheListener listener : listeners) {
            listener.onFinish(info.getKey());
        }
    }

    @Override
    public void e() {
        for (CacheListener listener : listeners) {
            listener.onRetry(info.getKey());
        }
    }

    @Override
    public void f() {
        for (CacheListener listener : listeners) {
            listener.onResume(info.getKey());
        }

    }

    @Override
    public void g() {
        for (CacheListener listener : listeners) {
            listener.onStop(info.getKey());
        }
    }

    /**
     * Starts at 0, so the first event that passes the size check is always reported.
     */
    private long lastProgressTime;

    @Override
    public void a(long transferredBytes, long totalSize) {
        if (totalSize > transferredBytes) {
            return;
        }

        // report progress at most every 50 ms
        if (System.currentTimeMillis() - lastProgressTime < 50) {
            return;
        }
        // Updated only when an event is forwarded; e.g. events at t, t+30 and t+60 ms report t and
        // t+60.
        lastProgressTime = System.currentTimeMillis();

        for (CacheListener listener : listeners) {
            listener.onProgress(info.getKey(), transferredBytes, totalSize);
        }
    }

    @Override
    public void a(Void response) {
        CacheValidator validator = info.getValidator();
        // Validation runs only when both a response was captured and a validator is set; otherwise
        // success is reported unconditionally.
        if (this.response != null && validator != null && !validator.validate(this.response, info.getFilePath())) {
            File file = new File(info.getFilePath());
            file.delete();
            // Reuses the error override, which also removes the ".tmp" file and notifies onError,
            // so CacheRemovalListener frees the key.
            a(new CacheFailure());
        } else {
            for (CacheListener listener : listeners) {
                listener.onSuccess(info.getKey());
            }
        }
    }

    @Override
    public void a(HttpResponse response) {
        // Kept only for the validator; if this is never called, validation is skipped.
        this.response = response;
    }
}
