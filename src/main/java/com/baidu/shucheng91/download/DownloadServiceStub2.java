/*
 * Every operation finds its task in service.downloadList through find, keyed by the type in the
 * page-count field and the id in the cover-url field. Stopping operations set
 * service.lastOperation to 1 before cancelling the session, drop it from runningTasks, save or
 * remove the record through BookStore, tell the callback, and then call startPendingTask so the
 * queue moves on. Starting operations set priority 3, tell the callback and hand the record to
 * service.startTask.
 */
package com.baidu.shucheng91.download;

import android.os.RemoteException;
import android.text.TextUtils;

import com.baidu.shucheng91.ApplicationInit;
import com.baidu.shucheng91.bookread.ndb.book.BookStore;
import com.nd.net.download.DownloadClient;


/**
 * DownloadManagerService's binder: the queue operations of its clients. Tasks are found by type
 * (where) and id; states are those of BookStore.
 */
class DownloadServiceStub2 extends DownloadServiceStub {
    final DownloadManagerService service;

    DownloadServiceStub2(DownloadManagerService service) {
        this.service = service;
    }

    /**
     * A linear scan where the first match wins and null entries are skipped; with a null list or
     * no match the result is null.
     */
    private DownloadData find(int where, String id) {
        if (service.downloadList != null) {
            for (DownloadData data : service.downloadList) {
                if (data != null && data.getPageCount() == where && TextUtils.equals(data.getCoverUrl(), id)) {
                    return data;
                }
            }
        }
        return null;
    }

    /**
     * The state compared here is the value returned by getTotalSize; 0 and 4 count as running.
     */
    private static boolean isRunning(DownloadData data) {
        return data.getTotalSize() == 0 || data.getTotalSize() == 4;
    }

    @Override
    public void registerCallback(IDownloadCallback callback) throws RemoteException {
        // Only one callback is kept, so a new registration replaces the one before it.
        service.callback = callback;
    }

    /** Queues a new task (or the known one again) and starts it unless another is downloading. */
    @Override
    public void addTask(IDownloadData task) throws RemoteException {
        // The task must be a DownloadData object in this process for the cast to succeed.
        DownloadData data = (DownloadData) task;
        DownloadData known = find(data.getPageCount(), data.getCoverUrl());
        // A duplicate of a running task is ignored. Otherwise the older entry is removed, so this
        // path never leaves two entries with the same type and id in the list.
        if (known != null) {
            if (isRunning(known)) {
                return;
            }
            service.downloadList.remove(known);
        }
        if (TextUtils.isEmpty(data.getTitle())) {
            data.setTitle(data.getSavePath2());
        }
        // The priority is set to 3 before the task is listed and saved, so the stored record shows
        // it as queued.
        data.setPriority(3);
        service.downloadList.add(data);
        BookStore.saveDownload(ApplicationInit.appContext, data);
        if (service.callback != null) {
            service.callback.startDownload(data.getPageCount(), data.getCoverUrl());
        }
        service.startTask(ApplicationInit.appContext, service.callback, service.downloadList, service.downloader, data, true);
        // The record is saved a second time so the stored record holds whatever state it has after
        // startTask.
        BookStore.saveDownload(ApplicationInit.appContext, data);
    }

    /** Stops a task and keeps what it has downloaded. */
    @Override
    public void pauseTask(int where, String id) throws RemoteException {
        stopTask(where, id, false);
    }

    /** Stops a task like pauseTask, telling the client it was cancelled. */
    @Override
    public void cancelTask(int where, String id) throws RemoteException {
        stopTask(where, id, true);
    }

    /** Stops a task and keeps what it has downloaded; tells the client it was paused or cancelled. */
    private void stopTask(int where, String id, boolean cancelled) throws RemoteException {
        DownloadData data = find(where, id);
        if (data == null) {
            return;
        }
        if (isRunning(data)) {
            // Lastoperation 1 makes DownloadErrorListener ignore the cancel it receives (it starts
            // a waiting task only after 2); startPendingTask below moves the queue instead.
            service.lastOperation = 1;
            DownloadClient.getInstance().cancel(data.getVersion(), service.downloader);
            // RunningTasks is keyed by session id, which is the version field.
            DownloadManagerService.runningTasks.remove(data.getVersion());
        }
        // Priority 1 is saved for both a pause and a cancel, so the task can later be resumed with
        // startTask.
        data.setPriority(1);
        BookStore.saveDownload(ApplicationInit.appContext, data);
        DownloadNotifier.getInstance().cancelNotification(data.getCoverUrl());
        if (service.callback != null) {
            if (cancelled) {
                service.callback.cancelDownload(where, id);
            } else {
                service.callback.pauseDownload(where, id);
            }
        }
        service.startPendingTask(ApplicationInit.appContext, service.callback, service.downloadList, service.downloader);
    }

    /** Resumes a task, from strUrl to path when they are given. */
    @Override
    public void startTask(int where, String id, String strUrl, String path) throws RemoteException {
        DownloadData data = find(where, id);
        // Does nothing for an unknown task or one that is already running.
        if (data == null || isRunning(data)) {
            return;
        }
        // An empty address or path keeps the stored one.
        if (!TextUtils.isEmpty(strUrl)) {
            data.setDescription(strUrl);
        }
        if (!TextUtils.isEmpty(path)) {
            data.setTitle(path);
        }
        data.setPriority(3);
        if (service.callback != null) {
            service.callback.resumeDownload(where, id);
        }
        service.startTask(ApplicationInit.appContext, service.callback, service.downloadList, service.downloader, data, true);
        BookStore.saveDownload(ApplicationInit.appContext, data);
    }

    /** Stops a task, forgets it and deletes its part file. */
    @Override
    public void deleteTask(int where, String id) throws RemoteException {
        DownloadData data = find(where, id);
        if (data == null) {
            return;
        }
        if (isRunning(data)) {
            service.lastOperation = 1;
            DownloadClient.getInstance().cancel(data.getVersion(), service.downloader);
            DownloadManagerService.runningTasks.remove(data.getVersion());
        }
        // The task is dropped from both the list and the store; BookStore.removeDownload is given
        // the title, which holds the target path.
        service.downloadList.remove(data);
        BookStore.removeDownload(ApplicationInit.appContext, where, id, data.getTitle());
        // The id equals the record's cover url, since find matched it, so this clears the same
        // notification the other paths clear.
        DownloadNotifier.getInstance().cancelNotification(id);
        if (service.callback != null) {
            service.callback.cancelDownload(where, id);
        }
        service.startPendingTask(ApplicationInit.appContext, service.callback, service.downloadList, service.downloader);
    }

    /**
     * Matches on the id alone, with any type; true for a state of 0, 3 or 4, and false when the
     * list is null.
     */
    @Override
    public boolean isDownloading(String id) throws RemoteException {
        if (service.downloadList != null) {
            for (DownloadData data : service.downloadList) {
                if (data != null && TextUtils.equals(data.getCoverUrl(), id)
                        && (isRunning(data) || data.getTotalSize() == 3)) {
                    return true;
                }
            }
        }
        return false;
    }
}
