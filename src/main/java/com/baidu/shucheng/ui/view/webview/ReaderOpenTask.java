/*
 * Main-thread step of BookOpenTask once a local epub is available: opens the converted file's path
 * in the reader with the task's history flag.
 */
package com.baidu.shucheng.ui.view.webview;

import android.app.Activity;

class ReaderOpenTask implements Runnable {

    final String filePath;
    final BookOpenTask loader;

    ReaderOpenTask(BookOpenTask loader, String filePath) {
        this.loader = loader;
        this.filePath = filePath;
    }

    @Override
    public void run() {
        com.baidu.shucheng.reader.BookOpener.openBookPathWithOptions(
                (Activity) loader.host.context,
                filePath, loader.keepHistory, true, null);
    }
}
