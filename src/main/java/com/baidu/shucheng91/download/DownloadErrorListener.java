package com.baidu.shucheng91.download;

import com.baidu.shucheng91.ApplicationInit;
import com.nd.net.download.OnErrorListener;
import com.nd.net.http.HttpDownloadManager;

/**
 * A task that stopped on an error. A stop the service asked for (pause, or making room for
 * another task) is no error: after a switch (lastOperation 2) the waiting task (state 4) starts.
 * Any other failure goes to handleError.
 */
class DownloadErrorListener implements OnErrorListener {
    final DownloadManagerService service;

    DownloadErrorListener(DownloadManagerService service) {
        this.service = service;
    }

    @Override
    public void onError(int id, int errorCode, Exception e) {
        DownloadData data = DownloadManagerService.runningTasks.remove(id);
        if (errorCode == HttpDownloadManager.ERROR_CANCELLED) {
            if (service.lastOperation == 2 && service.downloadList != null) {
                service.lastOperation = -1;
                if (data != null && data.getTotalSize() == 0) {
                    data.setPriority(3);
                }
                for (DownloadData waiting : service.downloadList) {
                    if (waiting != null && waiting.getTotalSize() == 4 && !DownloadManagerService.runningTasks.containsValue(waiting)) {
                        waiting.setPriority(3);
                        service.startTask(ApplicationInit.appContext, service.callback, service.downloadList, service.downloader, waiting, false);
                        break;
                    }
                }
            }
            return;
        }
        if (data != null) {
            service.handleError(data, errorCode, errorCode);
        }
    }
}
