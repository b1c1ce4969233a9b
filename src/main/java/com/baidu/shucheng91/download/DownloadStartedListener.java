/*
 * Runs when the download library reports an HTTP status for a session, and finds the task by
 * session id in the shared runningTasks map. An unknown session does nothing. The steps run in a
 * fixed order: the state is set, the record saved and the notification shown before the client is
 * told.
 */
package com.baidu.shucheng91.download;

import com.baidu.shucheng91.ApplicationInit;
import com.baidu.shucheng91.bookread.ndb.book.BookStore;
import com.nd.android.pandareaderlib.util.Logger;
import com.nd.net.download.OnStatusListener;

/**
 * A task whose server answered 2xx is downloading (state 0): it is saved, its client told, and
 * its notification shown.
 */
class DownloadStartedListener implements OnStatusListener {
    final DownloadManagerService service;

    DownloadStartedListener(DownloadManagerService service) {
        this.service = service;
    }

    @Override
    public void onStatus(int id, int httpStatus) {
        DownloadData data = DownloadManagerService.runningTasks.get(id);
        // For example, 206 passes, while 301 and 404 return here without any change.
        if (data == null || httpStatus < 200 || httpStatus >= 300) {
            return;
        }
        data.setPriority(0);
        BookStore.saveDownload(ApplicationInit.appContext, data);
        DownloadNotifier.getInstance().showNotification(data);
        if (service.callback != null) {
            try {
                service.callback.startDownload(data.getPageCount(), data.getCoverUrl());
            } catch (Exception e) {
                Logger.error(e);
            }
        }
    }
}
