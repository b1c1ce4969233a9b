/*
 * Main-thread step of BookOpenTask when no local epub is found: opens the requested URL as an
 * online book with the task's metadata and history flag.
 */
package com.baidu.shucheng.ui.view.webview;

import android.app.Activity;

class ReaderFallbackTask implements Runnable {

    final BookOpenTask loader;

    ReaderFallbackTask(BookOpenTask loader) {
        this.loader = loader;
    }

    @Override
    public void run() {
        com.baidu.shucheng.reader.BookOpener.openOnlineBook(
                (Activity) loader.host.context,
                loader.url, loader.title, loader.author,
                loader.cover, loader.source, true, loader.keepHistory);
    }
}
