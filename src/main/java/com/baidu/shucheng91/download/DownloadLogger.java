package com.baidu.shucheng91.download;

import android.util.Log;

/**
 * Logs each address a downloader requests.
 */
final class DownloadLogger {
    private DownloadLogger() {
    }

    static void log(String url) {
        Log.d("Download", url);
    }
}
