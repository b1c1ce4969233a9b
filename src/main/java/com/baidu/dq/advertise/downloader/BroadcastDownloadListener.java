package com.baidu.dq.advertise.downloader;

import android.content.Intent;

class BroadcastDownloadListener implements DownloadListener2 {
    final SnailDownloadService service;

    BroadcastDownloadListener(SnailDownloadService service) {
        super();
        this.service = service;
    }

    /**
     * Broadcast download progress as it changes
     *
     * @param packageName package name of application being downloaded
     * @param state       download state
     * @param downloaded  downloaded bytes
     */
    @Override
    public void onProgress(final String packageName, final int state,
                           final int downloaded) {
        Intent intent = new Intent("update_download_progress");
        intent.putExtra("progress", downloaded);
        SnailDownloadService.appContext.sendBroadcast(intent);
    }

    @Override
    public void onFinished(String packageName) {
        Intent intent = new Intent("download_finish");
        SnailDownloadService.appContext.sendBroadcast(intent);
    }
}
