package com.baidu.shucheng91.download;

import android.content.Context;

import com.nd.net.http.HttpStatusListener;

/**
 * Base of the HTTP status listeners of one request, holding the context and URL it was made for.
 */
abstract class DownloadResultListener implements HttpStatusListener {
    final Context context;
    final String url;

    DownloadResultListener(Context context, String url) {
        this.context = context;
        this.url = url;
    }

    @Override
    public abstract void onHttpStatus(int sessionId, int httpStatus);
}
