/*
 * Deletes the selected file or directory tree in the background, then asks a FileOperationHost
 * activity to refresh and sends MSG_OPEN_STORAGE to the fragment's handler. A queue holds paths
 * still to handle: a non-empty directory is expanded into its children and re-queued behind them,
 * while each file or empty directory goes through BookFileScanner.deleteBook. An exception is
 * logged and skips the refresh and message.
 */
package com.baidu.shucheng.ui.filebrowser;

import android.support.v4.app.FragmentActivity;

import com.baidu.shucheng91.bookshelf.BookFileScanner;
import com.baidu.shucheng91.bookshelf.BookshelfManager;
import com.baidu.shucheng91.favorite.BookMarkDao;
import com.baidu.shucheng91.favorite.ReadingRecordDatabase;
import com.nd.android.pandareaderlib.util.Logger;

import java.io.File;
import java.util.HashSet;
import java.util.Queue;
import java.util.Set;
import java.util.concurrent.LinkedBlockingQueue;

class DeleteFilesTask implements Runnable {

    final DeleteClickListener clickListener;

    DeleteFilesTask(DeleteClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void run() {
        try {
            String filePath = null;
            Queue<String> fileQueue = new LinkedBlockingQueue<String>();

            if (this.clickListener.fragment.isWholeSearch) {
                filePath = this.clickListener.fragment.displayItems.get(this.clickListener.fragment.selectedIndex)
                        .getPath();
            } else {
                String formFilename = this.clickListener.fragment.displayItems
                        .get(this.clickListener.fragment.selectedIndex).getName();

                // Outside whole search the item name is joined to currentDir, e.g. /sdcard/books
                // and a.txt give /sdcard/books/a.txt.
                filePath = this.clickListener.fragment.currentDir + "/" + formFilename;
            }

            fileQueue.add(filePath);
            Set<String> expandedDirs = new HashSet<String>();
            int idlePasses = 0;
            // idleLimit is the queue size at the last progress; the loop ends after more than that
            // many entries in a row make no progress.
            int idleLimit = fileQueue.size();

            // Directories are re-queued after their children until they are empty, or until a
            // whole pass over the queue deletes or expands nothing new
            while (!fileQueue.isEmpty() && idlePasses <= idleLimit) {
                String currentFilePath = fileQueue.remove();
                File currentFile = new File(currentFilePath);

                // The selected top-level path is passed on every pass, not currentFilePath.
                BookshelfManager.removeFromShelf(filePath);
                boolean isEmpty;
                boolean progressed;
                if (currentFile.isDirectory()) {
                    String[] children = currentFile.list();
                    isEmpty = (children != null ? children.length : 0) == 0;

                    if (isEmpty) {
                        BookFileScanner.deleteBook(null, null, currentFile, new BookMarkDao(), new ReadingRecordDatabase());
                        // Progress means the entry no longer exists on disk.
                        progressed = !currentFile.exists();
                    } else {
                        // Expanding counts as progress only the first time a directory is seen, so
                        // a directory whose children cannot be removed stops resetting idlePasses.
                        progressed = expandedDirs.add(currentFile.getAbsolutePath());
                        for (int index = 0; index < children.length; ++index) {
                            fileQueue.add(currentFile.getAbsolutePath() + "/" + children[index]);
                        }

                        // The directory is queued after its children so it is retried once they
                        // are gone, e.g. dir holding a.txt queues dir/a.txt, then dir.
                        fileQueue.add(currentFile.getAbsolutePath());
                    }
                } else {
                    BookFileScanner.deleteBook(null, null, currentFile, new BookMarkDao(), new ReadingRecordDatabase());
                    progressed = !currentFile.exists();
                }

                if (progressed) {
                    idlePasses = 0;
                    idleLimit = fileQueue.size();
                } else {
                    ++idlePasses;
                }
            }
            FragmentActivity activity = this.clickListener.fragment.getFragmentActivity();

            if (activity instanceof FileOperationHost) {
                FileOperationHost host = (FileOperationHost) activity;
                host.refreshFileList();
            }

            if (this.clickListener.fragment.uiHandler != null) {
                this.clickListener.fragment.uiHandler.sendEmptyMessage(FileBrowserHandler.MSG_OPEN_STORAGE);
            }
        } catch (Exception e) {
            Logger.e(e);
        }
    }
}
