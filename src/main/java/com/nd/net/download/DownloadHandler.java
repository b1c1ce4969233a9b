/*
 * Turns the events of DownloadBuffer into calls on this package's On*Listener interfaces, each run
 * on the looper thread chosen at construction. Listeners are kept in a list of their own, apart
 * from DownloadBuffer's list. Only connect also passes the event on to super, so listeners added
 * through addListener hear of nothing else. Progress events also record each download's total
 * length in DownloadClient's shared lengths map, which getLength reads back.
 */
package com.nd.net.download;

import android.os.Handler;
import android.os.Looper;

import com.nd.net.http.DownloadBuffer;

/**
 * The listeners of downloads started through DownloadClient, told on the given looper's thread
 * (the calling thread's looper, or the main one, when none is given).
 */
public class DownloadHandler extends DownloadBuffer {
    /**
     * Copy-on-write, so each posted loop walks a snapshot, and a listener added from another
     * thread while an event is delivered does not disturb that loop.
     */
    private final java.util.List<Object> listeners = new java.util.concurrent.CopyOnWriteArrayList<Object>();

    public DownloadHandler() {
        // Looper.myLooper() is null on a thread that never prepared a looper, such as a plain
        // worker thread, and then events go to the main thread.
        this(Looper.myLooper() != null ? Looper.myLooper() : Looper.getMainLooper());
    }

    public DownloadHandler(Looper looper) {
        super(new Handler(looper));
    }

    /**
     * Adds a listener: any of the On*Listener interfaces of this package.
     */
    public void setListener(Object listener) {
        if (listener != null) {
            listeners.add(listener);
        }
    }

    @Override
    protected void connect(int id, int code) {
        super.connect(id, code);
        // A failed connect, where the code is negative, is also told to each OnProgressListener as
        // percent 0 with that code; a code of 0 sends nothing here beyond super.
        if (code != 0) {
            for (Object l : listeners) if (l instanceof OnProgressListener) post(l, 0, code);
        }
    }

    private void post(final Object l, final int percent, final int code) {
        getHandler().post(new Runnable() {
            public void run() {
                ((OnProgressListener) l).onProgress(percent, code);
            }
        });
    }

    @Override
    protected void httpStatus(final int id, final int status) {
        getHandler().post(new Runnable() {
            public void run() {
                for (Object l : listeners) if (l instanceof OnStatusListener) ((OnStatusListener) l).onStatus(id, status);
            }
        });
    }

    @Override
    protected void data(final int id, final String data) {
        getHandler().post(new Runnable() {
            public void run() {
                for (Object l : listeners) if (l instanceof OnContentListener) ((OnContentListener) l).onContent(id, data);
            }
        });
    }

    @Override
    protected void progress(final int id, final int bytes, final long total) {
        // Stored on the download thread before the post, so getLength sees the length before
        // listeners run; total is -1 when the server sent no length.
        DownloadClient.getInstance().lengths.put(id, total);
        getHandler().post(new Runnable() {
            public void run() {
                for (Object l : listeners) {
                    if (l instanceof OnStepListener) ((OnStepListener) l).onStep(id, bytes);
                    // The total > 0 check skips an unknown length (-1) and a zero length, which
                    // would divide by zero; for example, 512 of 2048 bytes gives 512 * 100 / 2048
                    // = 25, and the long multiply keeps bytes * 100 within range.
                    if (l instanceof OnProgressListener && total > 0) {
                        ((OnProgressListener) l).onProgress((int) (bytes * 100L / total), 0);
                    }
                }
            }
        });
    }

    @Override
    protected void complete(final int id, final int code) {
        getHandler().post(new Runnable() {
            public void run() {
                for (Object l : listeners) if (l instanceof OnFinishListener) ((OnFinishListener) l).onFinish(id, code);
            }
        });
    }

    @Override
    protected void failure(final int id, final int code, final Exception e) {
        getHandler().post(new Runnable() {
            public void run() {
                for (Object l : listeners) if (l instanceof OnErrorListener) ((OnErrorListener) l).onError(id, code, e);
            }
        });
    }
}
