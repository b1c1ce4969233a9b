/*
 * Turns the download broadcasts into notification updates for one task, moving the bar in steps of
 * at least 5 percent and completing the download on finish.
 */
package com.baidu.dq.advertise.downloader;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class ProgressReceiver extends BroadcastReceiver {
    final DownloadTask task;

    ProgressReceiver(DownloadTask task) {
        super();
        this.task = task;
    }

    public void onReceive(Context context, Intent intent) {
        if ("update_download_progress".equals(intent.getAction())) {
            int progress = intent.getIntExtra("progress", 0);
            // Bytes to a rounded percent: 3,500 of 10,000 bytes gives 35.
            Integer percent = Math.round((float) (progress * 1.0 / task.totalSize * 100.0));
            if (percent.intValue() - 5 >= task.lastPercent) {
                task.updateNotification(percent.intValue()); // push 5% as a step
                task.lastPercent = percent;
            }
        } else if ("download_finish".equals(intent.getAction())) {
            task.completeDownload(task.notificationId);
        }
    }
}
