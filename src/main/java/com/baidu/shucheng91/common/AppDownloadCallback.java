/*
 * Receives events for the first attempt at downloading an app into savePath plus .temp. It records
 * the download id per notification id, forwards success to the service's start notice, and
 * throttles progress updates. On error it starts one more attempt whose events go to
 * AppDownloadRetryCallback.
 */
package com.baidu.shucheng91.common;

import com.baidu.shucheng91.download.DownloadCallback;
import com.baidu.shucheng91.download.DownloadManager;

import java.io.File;

class AppDownloadCallback extends DownloadCallback<Integer> {
    final AppDownloadTask task;
    final File tempFile;

    AppDownloadCallback(AppDownloadTask task, File tempFile) {
        this.task = task;
        this.tempFile = tempFile;
    }

    @Override
    public void onStart(int downLoadId) {
        super.onStart(downLoadId);
        PushAppDownloadService.pendingIds.put(task.notificationId, downLoadId);
    }

    @Override
    public void onError(int errCode, Exception e) {
        if (!task.isCancelled()) {
            DownloadManager.getInstance().startFileDownload(task.url,
                    task.savePath + ".temp", false,
                    new AppDownloadRetryCallback(this), -1);
        }
    }

    @Override
    public void onSuccess(Integer result, String url) {
        if (!task.isCancelled()) {
            task.service.notifyDownloadStart(task.savePath, task.notificationId,
                    task.appName, task.packageName);
        }
    }

    @Override
    public void onPause(int progress) {
        // Only values divisible by 10 reach the notification, scaled down by ten; for example 50
        // is sent as 5, and 55 is dropped.
        if (!task.isCancelled() && progress % 10 == 0) {
            task.service
                    .updateProgress(task.notificationId, progress / 10,
                            task.appName);
        }
    }

}
