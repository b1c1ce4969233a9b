package com.baidu.shucheng91.download;

import com.nd.android.pandareaderlib.util.Logger;
import com.nd.net.download.DownloadClient;
import com.nd.net.download.OnStepListener;

/**
 * Keeps the percent done of a running task (its readers show it with a "%") and tells its client
 * the bytes it holds.
 */
class DownloadPercentListener implements OnStepListener {
    final DownloadManagerService service;

    DownloadPercentListener(DownloadManagerService service) {
        this.service = service;
    }

    @Override
    public void onStep(int id, int bytes) {
        DownloadData data = DownloadManagerService.runningTasks.get(id);
        if (data == null) {
            return;
        }
        long total = DownloadClient.getInstance().getLength(id);
        data.setProgress(total > 0 ? (int) Math.min(100L, bytes * 100L / total) : 0);
        if (service.callback != null) {
            try {
                service.callback.updateProgress(data.getPageCount(), data.getCoverUrl(), bytes);
            } catch (Exception e) {
                Logger.error(e);
            }
        }
    }
}
