package com.baidu.shucheng91.download;

import com.nd.net.download.OnFinishListener;

/**
 * A task whose server refused it (a 4xx or 5xx status) failed: handleError records it and moves
 * the queue on.
 */
class DownloadRefusedListener implements OnFinishListener {
    final DownloadManagerService service;

    DownloadRefusedListener(DownloadManagerService service) {
        this.service = service;
    }

    @Override
    public void onFinish(int id, int statusCode) {
        if (statusCode == 0) {
            return;
        }
        DownloadData data = DownloadManagerService.runningTasks.remove(id);
        if (data != null) {
            service.handleError(data, -9, statusCode);
        }
    }
}
