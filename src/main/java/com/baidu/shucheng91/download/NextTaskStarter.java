package com.baidu.shucheng91.download;

import com.baidu.shucheng91.ApplicationInit;
import com.nd.net.download.OnFinishListener;

/**
 * After a task completed, the next waiting one (state 3) starts. Registered after
 * DownloadCompleteListener, so the finished task is already done when this runs.
 */
class NextTaskStarter implements OnFinishListener {
    final DownloadManagerService service;

    NextTaskStarter(DownloadManagerService service) {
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
