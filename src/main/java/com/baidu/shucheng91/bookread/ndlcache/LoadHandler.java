/*
 * Delivers each step that LoadRunnable sends from its worker thread to the callback on this
 * looper's thread; with no client every message is dropped.
 */
package com.baidu.shucheng91.bookread.ndlcache;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.baidu.netprotocol.NdlFile;

/**
 * Hands the steps of a background book download to its callback on the given looper's thread.
 */
class LoadHandler extends Handler {
    static final int MSG_START = 0;
    static final int MSG_SUCCESS = 1;
    static final int MSG_FAILURE = 2;

    private final DownloadCallbackBase client;

    LoadHandler(Looper looper, DownloadCallbackBase client) {
        super(looper);
        this.client = client;
    }

    @Override
    public void handleMessage(Message msg) {
        if (client == null) {
            return;
        }
        // Unknown what values are ignored.
        switch (msg.what) {
            case MSG_START:
                client.onStart();
                break;
            case MSG_SUCCESS:
                // obj is the NdlFile that loadBook returned, attached by LoadRunnable.
                client.onSuccess((NdlFile) msg.obj);
                break;
            case MSG_FAILURE:
                client.onFailure();
                break;
            default:
                break;
        }
    }
}
