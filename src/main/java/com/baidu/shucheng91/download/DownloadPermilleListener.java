package com.baidu.shucheng91.download;

import com.nd.android.pandareaderlib.util.Logger;
import com.nd.net.download.DownloadClient;
import com.nd.net.download.OnStepListener;

/**
 * Tells a running task's client and notification how far it is, in tenths of a percent of its
 * length when the server gave one.
 */
class DownloadPermilleListener implements OnStepListener {
    final DownloadManagerService service;

    DownloadPermilleListener(DownloadManagerService service) {
        this.service = service;
    }

    @Override
    public void onStep(int id, int bytes) {
        DownloadData data = DownloadManagerService.runningTasks.get(id);
        long total = DownloadClient.getInstance().getLength(id);
        if (data == null || total <= 0) {
            return;
        }
        int permille = (int) Math.min(1000L, bytes * 1000L / total);
        DownloadNotifier.getInstance().updateProgress(data.getCoverUrl(), permille);
        if (service.callback != null) {
            try {
                service.callback.updateRange(data.getPageCount(), data.getCoverUrl(), bytes, total);
                service.callback.startDownloadWithLimit(data.getPageCount(), data.getCoverUrl(), permille);
            } catch (Exception e) {
                Logger.error(e);
            }
        }
    }
}
