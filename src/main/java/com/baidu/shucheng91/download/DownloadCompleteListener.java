/*
 * Only a zero status counts as a successful finish here; the task is found by session id in the
 * service's shared runningTasks map, so an unknown or already removed session does nothing. The
 * order matters: the part file is moved first, then the record is saved and its notification
 * cleared, the shelf and client are told, and the file is opened last.
 */
package com.baidu.shucheng91.download;

import com.baidu.shucheng91.ApplicationInit;
import com.baidu.shucheng91.bookread.ndb.book.BookStore;
import com.baidu.shucheng91.bookshelf.BookshelfManager;
import com.nd.android.pandareaderlib.util.Logger;
import com.nd.net.download.OnFinishListener;

import java.io.File;

/**
 * A task that downloaded completely: its part file becomes the file, it is saved as done
 * (state 2), its client told, a book goes onto the shelf, and the file is opened by type
 * (DownloadData.openDownload).
 */
class DownloadCompleteListener implements OnFinishListener {
    final DownloadManagerService service;

    DownloadCompleteListener(DownloadManagerService service) {
        this.service = service;
    }

    /**
     * Onfinish passes the value held in the record's page-count field, which the service also uses
     * as the task type; 5, 7, 9, 10 and 13 return true and any other value returns false.
     */
    static boolean isBook(int type) {
        return type == 5 || type == 7 || type == 9 || type == 10 || type == 13;
    }

    @Override
    public void onFinish(int id, int statusCode) {
        if (statusCode != 0) {
            return;
        }
        DownloadData data = DownloadManagerService.runningTasks.get(id);
        if (data == null) {
            return;
        }
        // The title holds the target path, and the part file is that path plus ".temp".
        File part = new File(data.getTitle() + ".temp");
        File target = new File(data.getTitle());
        // Any older file at the target is deleted first so it does not stand in the way of the
        // rename; with no part file the target is left as it is.
        if (part.exists()) {
            target.delete();
            part.renameTo(target);
        }
        data.setPriority(2);
        BookStore.saveDownload(ApplicationInit.appContext, data);
        DownloadNotifier.getInstance().cancelNotification(data.getCoverUrl());
        if (isBook(data.getPageCount())) {
            // The shelf gets the absolute path of the target, whether or not the rename took
            // place.
            BookshelfManager.insertRecord(target.getAbsolutePath(), true);
        }
        if (service.callback != null) {
            try {
                service.callback.finishDownload(data.getPageCount(), data.getCoverUrl());
            } catch (Exception e) {
                Logger.error(e);
            }
        }
        data.openDownload();
    }
}
