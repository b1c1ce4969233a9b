/*
 * Runs one app download in the background. Unless the notification id is already tracked in
 * progressMap, it builds a progress notification on the service's shared fields, registers the id
 * with progress 0, and hands the download to DownloadManager with an AppDownloadCallback. Later
 * progress, success and failure flow back to the service through that callback. The download
 * always targets savePath plus .temp, and the integer result is always 0.
 */
package com.baidu.shucheng91.common;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.AsyncTask;
import android.widget.RemoteViews;

import com.baidu.shucheng91.download.DownloadManager;
import com.nd.android.pandareader.dudu.R;

import java.io.File;

class AppDownloadTask extends AsyncTask<Void, Void, Integer> {
    final PushAppDownloadService service;
    final int notificationId;
    final String appName;
    final String savePath;
    final String url;
    final String packageName;

    AppDownloadTask(PushAppDownloadService service, int notificationId,
            String appName, String path, String url, String packageName) {
        this.service = service;
        this.notificationId = notificationId;
        this.appName = appName;
        this.savePath = path;
        this.url = url;
        this.packageName = packageName;
    }

    protected Integer startDownload(Void... params) {
        Integer result = 0;

        // indexOfKey returns a negative value (not only -1) for a missing key
        if (PushAppDownloadService.progressMap.indexOfKey(notificationId) >= 0) {
            return result;
        }

        // The notification manager, notification and remote views live on the service and are
        // replaced by each task, so the latest task's objects are the ones later updates redraw.
        PushAppDownloadService.notificationManager = (NotificationManager) service
                .getSystemService(Context.NOTIFICATION_SERVICE);

        service.notification = new Notification();
        service.remoteViews = new RemoteViews(this.service.getPackageName(),
                R.layout.aj);
        service.notification.icon = android.R.drawable.stat_sys_download;
        service.notification.tickerText = appName + "开始下载";
        service.remoteViews.setTextViewText(R.id.bf, appName + "正在下载");
        service.remoteViews.setImageViewResource(R.id.bb,
                android.R.drawable.stat_sys_download);
        service.remoteViews.setProgressBar(R.id.g6, 100, 0, false);
        service.remoteViews.setTextViewText(R.id.g7, "0%");
        service.notification.contentView = service.remoteViews;
        service.notification.contentIntent = service
                .buildDialogIntent(notificationId);

        // Registering 0 before notifying makes later progress lookups for this id valid and blocks
        // duplicate starts.
        PushAppDownloadService.progressMap.put(notificationId, 0);
        PushAppDownloadService.notificationManager.notify(notificationId,
                service.notification);

        File f = new File(savePath + ".temp");

        // A cancel during setup still leaves the notification shown but keeps the download from
        // starting.
        if (!isCancelled()) {
            DownloadManager.getInstance().startFileDownload(url, savePath + ".temp",
                    false, new AppDownloadCallback(this, f), -1);
        }

        return result;
    }

    protected void onDownloadDone(Integer result) {

    }

    @Override
    protected Integer doInBackground(Void... params) {
        return startDownload(params);
    }

    @Override
    protected void onPostExecute(Integer result) {
        onDownloadDone(result);
    }

}
