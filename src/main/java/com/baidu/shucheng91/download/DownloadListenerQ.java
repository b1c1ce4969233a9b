package com.baidu.shucheng91.download;

import com.nd.android.pandareaderlib.util.Logger;
import com.nd.net.download.OnStepListener;

/**
 * Keeps the bytes a running task holds and tells its client.
 */
class DownloadListenerQ implements OnStepListener {
    final DownloadManagerService service;

    DownloadListenerQ(DownloadManagerService service) {
        this.service = service;
    }

    @Override
    public void onStep(int id, int bytes) {
        DownloadData data = DownloadManagerService.runningTasks.get(id);
        if (data == null) {
            return;
        }
        data.setProgress(bytes);
        if (service.callback != null) {
            try {
                service.callback.updateProgress(data.getPageCount(), data.getCoverUrl(), bytes);
            } catch (Exception e) {
                Logger.error(e);
            }
        }
    }
}
