/*
 * Handles the second and last download attempt started by AppDownloadCallback, reaching the task
 * and temp file through its parent. Start, success and progress behave as in the first callback,
 * but an error here reports failure to the service with the temp file instead of retrying.
 */
package com.baidu.shucheng91.common;

import com.baidu.shucheng91.download.DownloadCallback;

class AppDownloadRetryCallback extends DownloadCallback<Integer> {
    final AppDownloadCallback parent;

    AppDownloadRetryCallback(AppDownloadCallback parent) {
        this.parent = parent;
    }

    @Override
    public void onStart(int downLoadId) {
        super.onStart(downLoadId);
        PushAppDownloadService.pendingIds.put(parent.task.notificationId,
                downLoadId);
    }

    @Override
    public void onSuccess(Integer result, String url) {
        if (!parent.task.isCancelled()) {
            parent.task.service.notifyDownloadStart(parent.task.savePath,
                    parent.task.notificationId, parent.task.appName,
                    parent.task.packageName);
        }
    }

    @Override
    public void onError(int errCode, Exception e) {
        if (!parent.task.isCancelled()) {
            parent.task.service.notifyDownloadFailed(parent.task.notificationId,
                    parent.task.appName, parent.tempFile);
        }
    }

    @Override
    public void onPause(int progress) {
        // For example progress 30 passes the check and is sent as 3, while 35 is dropped.
        if (!parent.task.isCancelled() && progress % 10 == 0) {
            parent.task.service.updateProgress(parent.task.notificationId,
                    progress / 10, parent.task.appName);
        }
    }

}
