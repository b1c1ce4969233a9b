/*
 * Moves a file to a target path on a worker thread, waits on a latch for BookFileScanner.moveFile
 * to finish, then saves the top page's file list and posts MoveRefreshTask to the manager's
 * handler.
 */
package com.baidu.shucheng.ui.bookshelf.navigation;

import android.os.Handler;

import com.baidu.shucheng.ui.bookshelf.BookshelfManager;
import com.baidu.shucheng91.bookshelf.BookFileScanner;

import java.io.File;
import java.util.List;
import java.util.concurrent.CountDownLatch;

class FileMoveTask implements Runnable {
    final File file;
    final String targetPath;
    final ShelfNavigator navigator;

    FileMoveTask(ShelfNavigator navigator, File file, String targetPath) {
        this.navigator = navigator;
        this.file = file;
        this.targetPath = targetPath;
    }

    @Override
    public void run() {
        List<Object> databases;
        BookshelfManager manager = BookshelfManager.getInstance();
        databases = manager.getDatabases();
        CountDownLatch latch = new CountDownLatch(1);
        BookFileScanner.moveFile(file, targetPath, databases, latch);

        try {
            // Blocks this worker until the latch counts down; an interrupt is only logged and the
            // steps below still run.
            latch.await();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        // Checked files are cleared only when the stack holds the root and at most one folder.
        if (navigator.pages.size() <= 2) {
            manager.clearCheckedFiles();
        }

        com.baidu.shucheng91.bookshelf.BookshelfManager.insertFileList(navigator.getTopFiles());
        Handler handler = manager.getHandler();
        if (handler != null) {
            handler.post(new MoveRefreshTask(this));
        }
    }
}
