package com.nd.net.http;

import android.os.Handler;

import java.util.ArrayList;
import java.util.List;

/**
 * The listeners of one request. Each event is handed to every added listener of its kind, on the
 * given handler's thread (or on the download thread when the handler is null), in the order the
 * events happened.
 */
public class DownloadBuffer {
    private final Handler handler;
    private final List<Object> listeners = new ArrayList<Object>();

    public DownloadBuffer(Handler handler) {
        this.handler = handler;
    }

    /**
     * Takes any of ConnectListener, HttpStatusListener, DataListener, ProgressListener,
     * CompleteListener, ErrorListener and IdleListener; one object may be several of them.
     */
    public void addListener(Object listener) {
        if (listener != null) {
            synchronized (listeners) {
                listeners.add(listener);
            }
        }
    }

    protected Handler getHandler() {
        return handler;
    }

    private void post(Runnable r) {
        if (handler == null) {
            r.run();
        } else {
            handler.post(r);
        }
    }

    private List<Object> snapshot() {
        synchronized (listeners) {
            return new ArrayList<Object>(listeners);
        }
    }

    protected void connect(final int id, final int code) {
        post(new Runnable() {
            public void run() {
                for (Object l : snapshot()) if (l instanceof ConnectListener) ((ConnectListener) l).onConnect(id, code);
            }
        });
    }

    protected void httpStatus(final int id, final int status) {
        post(new Runnable() {
            public void run() {
                for (Object l : snapshot()) if (l instanceof HttpStatusListener) ((HttpStatusListener) l).onHttpStatus(id, status);
            }
        });
    }

    protected void data(final int id, final String data) {
        post(new Runnable() {
            public void run() {
                for (Object l : snapshot()) if (l instanceof DataListener) ((DataListener) l).onData(id, data);
            }
        });
    }

    /**
     * total is the whole length when the server gave one, else -1.
     */
    protected void progress(final int id, final int bytes, final long total) {
        post(new Runnable() {
            public void run() {
                for (Object l : snapshot()) if (l instanceof ProgressListener) ((ProgressListener) l).onProgress(id, bytes);
            }
        });
    }

    protected void complete(final int id, final int code) {
        post(new Runnable() {
            public void run() {
                for (Object l : snapshot()) if (l instanceof CompleteListener) ((CompleteListener) l).onComplete(id, code);
            }
        });
    }

    protected void failure(final int id, final int code, final Exception e) {
        post(new Runnable() {
            public void run() {
                for (Object l : snapshot()) if (l instanceof ErrorListener) ((ErrorListener) l).onFailure(id, code, e);
            }
        });
    }

    protected void idle(final int id, final int status) {
        post(new Runnable() {
            public void run() {
                for (Object l : snapshot()) if (l instanceof IdleListener) ((IdleListener) l).onIdle(id, status);
            }
        });
    }
}
