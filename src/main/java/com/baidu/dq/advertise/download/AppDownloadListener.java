/*
 * Passes download-thread callbacks to the owning AppDownloader by writing its package-private
 * fields directly. Progress is throttled into notification updates. Completion clears the
 * notification and triggers install. An error clears it and shows the message as a toast. These
 * calls come from the thread DownloadStarter creates for FileDownloadTask.
 */
package com.baidu.dq.advertise.download;

import com.baidu.dq.advertise.util.ToastUtils;

class AppDownloadListener implements DownloadListener2 {
    final AppDownloader downloader;

    AppDownloadListener(AppDownloader appdownloader) {
        downloader = appdownloader;
    }

    @Override
    public void onComplete() {
        downloader.updateProgress(100);
        downloader.mNotificationManager.cancel(downloader.notificationId);
        downloader.downloading = false;
        downloader.install();
    }

    @Override
    public void onProgress(int progress) {
        downloader.progressCallCount = Integer.valueOf(downloader.progressCallCount.intValue() + 1);
        // lastProgress starts at -5, so a first report of 0 passes. After that the notification
        // refreshes only once progress has risen by at least 5, for example 0, 5, 10.
        if (progress - 5 >= downloader.lastProgress) {
            downloader.updateProgress(progress);
            downloader.lastProgress = progress;
        }
    }

    @Override
    public void onError(String error) {
        downloader.mNotificationManager.cancel(downloader.notificationId);
        downloader.downloading = false;
        ToastUtils.show(downloader.context.getApplicationContext(), error);
    }
}
