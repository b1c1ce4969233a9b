package com.baidu.shucheng91.download;

import com.baidu.shucheng91.ApplicationInit;
import com.nd.net.download.OnFinishListener;

/**
 * After a task completed, the next waiting one (state 3) starts. Registered after
 * DownloadListenerU, so the finished task is already done when this runs.
 */
class DownloadListenerW implements OnFinishListener {
    final DownloadManagerService service;

    DownloadListenerW(DownloadManagerService service) {
        this.service = service;
    }

    @Override
    public void onFinish(int id, int statusCode) {
        if (statusCode != 0) {
            return;
        }
        DownloadManagerService.runningTasks.remove(id);
        service.startPendingTask(ApplicationInit.appContext, service.callback, service.downloadList, service.downloader);
    }
}
