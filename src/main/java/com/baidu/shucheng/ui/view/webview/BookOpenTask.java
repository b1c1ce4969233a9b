package com.baidu.shucheng.ui.view.webview;

import android.os.Handler;
import android.os.Looper;

import com.baidu.netprotocol.NdlFile;
import com.baidu.shucheng91.bookread.ndlcache.NdlBookCache;

/**
 * Opens a book requested by the web page: a local epub is opened in the reader,
 * anything else is opened as an online book.
 */
class BookOpenTask implements Runnable {

    final String title;
    final String author;
    final String cover;
    final String source;
    final String url;
    final boolean keepHistory;
    final WebViewJsBridge host;

    BookOpenTask(WebViewJsBridge host, String url, boolean keepHistory,
                 String title, String author, String cover, String source) {
        this.host = host;
        this.url = url;
        this.keepHistory = keepHistory;
        this.title = title;
        this.author = author;
        this.cover = cover;
        this.source = source;
    }

    @Override
    public void run() {
        NdlFile file = NdlBookCache.getNdlFile("", url, "", null);
        Handler handler = new Handler(Looper.getMainLooper());
        if (file == null || !file.isEpubType()) {
            // No local epub - open as an online book.
            handler.post(new ReaderFallbackTask(this));
            return;
        }

        NdlFile converted = NdlBookCache.getEpub(file);
        if (converted == null) {
            return;
        }

        String path = converted.getAbsolutePath();
        handler.post(new ReaderOpenTask(this, path));
    }
}
