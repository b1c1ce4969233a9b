/*
 * Applies download state changes to the service's shared notification on the handler's looper,
 * chosen by message.what with the notification id in arg1. Code 0 shows a toast and drops the
 * progress entry; 3 redraws the bar from progressMap; 2 marks completion, renames the .temp file
 * to .apk and starts installation; 4 shows a toast, drops the entry and removes the notification.
 * Other codes are ignored.
 */
package com.baidu.shucheng91.common;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.nd.android.pandareader.dudu.R;

import java.io.File;

class DownloadNotifyHandler extends Handler {
    private Context context;
    final PushAppDownloadService service;

    public DownloadNotifyHandler(PushAppDownloadService service, Looper looper,
            Context context) {
        super(looper);
        this.service = service;
        this.context = context;
    }

    public void handleMessage(Message message) {
        super.handleMessage(message);
        if (message == null) {
            return;
        }
        switch (message.what) {
        case 0:
            Toast.makeText(context, message.obj.toString(), Toast.LENGTH_SHORT)
                    .show();
            PushAppDownloadService.progressMap.delete(message.arg1);
            break;
        case 3:
            // Progress comes from progressMap, not the message, so whoever sends code 3 must store
            // the value there first; a stored 40 draws the bar at 40 of 100 with the label 40%.
            int progress = PushAppDownloadService.progressMap.get(message.arg1);
            service.remoteViews.setTextViewText(R.id.bf, message.getData()
                    .getString("name") + "正在下载");
            service.remoteViews.setImageViewResource(R.id.bb,
                    android.R.drawable.stat_sys_download);
            service.remoteViews.setProgressBar(R.id.g6, 100, progress, false);
            service.remoteViews.setTextViewText(R.id.g7, progress + "%");
            service.notification.contentView = service.remoteViews;
            service.notification.contentIntent = service
                    .buildDialogIntent(message.arg1);
            PushAppDownloadService.notificationManager.notify(message.arg1,
                    service.notification);
            break;
        case 2:
            String href = message.getData().getString("href");
            if (!TextUtils.isEmpty(href)) {
                // A non-empty href in the data bundle triggers a follow-up request before the
                // completion notice is drawn.
                service.sendDownloadRequest(href);
            }
            service.remoteViews.setTextViewText(R.id.bf, message.getData()
                    .getString("name") + "下载完成");
            service.remoteViews.setImageViewResource(R.id.bb,
                    android.R.drawable.stat_sys_download);
            service.remoteViews.setProgressBar(R.id.g6, 100, 100, false);
            service.remoteViews.setTextViewText(R.id.g7, "100%");
            service.notification.contentView = service.remoteViews;
            service.notification.contentIntent = service
                    .buildDialogIntent(message.arg1);
            PushAppDownloadService.notificationManager.notify(message.arg1,
                    service.notification);
            // The completion notice is posted and then cancelled at once, and the id leaves
            // progressMap, so the same notification id can start a new download.
            PushAppDownloadService.progressMap.delete(message.arg1);
            PushAppDownloadService.notificationManager.cancel(message.arg1);
            // obj carries the save path without extension; the .temp file is renamed to the .apk
            // name and installed only when it exists.
            String path = (String) message.obj;
            File temp = new File(path + ".temp");
            File file = new File(path + ".apk");
            if (temp != null) {
                if (temp.exists()) {
                    temp.renameTo(file);
                    service.installApk(path + ".apk", service.tempDir);
                    PushAppDownloadService.notificationManager
                            .cancel(message.arg1);
                }
            }
            break;
        case 4:
            Toast.makeText(context, message.obj.toString(), Toast.LENGTH_SHORT)
                    .show();
            PushAppDownloadService.progressMap.delete(message.arg1);
            PushAppDownloadService.notificationManager.cancel(message.arg1);
            break;
        }
    }
}
