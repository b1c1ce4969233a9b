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
    public void onProgress(int i) {
        downloader.retryCount = Integer.valueOf(downloader.retryCount.intValue() + 1);
        if (i - 5 >= downloader.lastProgress) {
            downloader.updateProgress(i);
            downloader.lastProgress = i;
        }
    }

    @Override
    public void onError(String s) {
        downloader.mNotificationManager.cancel(downloader.notificationId);
        downloader.downloading = false;
        ToastUtils.show(downloader.context.getApplicationContext(), s);
    }
}
