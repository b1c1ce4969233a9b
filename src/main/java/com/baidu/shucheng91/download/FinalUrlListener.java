package com.baidu.shucheng91.download;

import com.nd.net.download.OnContentListener;

/**
 * Keeps the address a running task's content finally came from (after redirects) in its extra
 * field (getUrl).
 */
class FinalUrlListener implements OnContentListener {
    final DownloadManagerService service;

    FinalUrlListener(DownloadManagerService service) {
        this.service = service;
    }

    @Override
    public void onContent(int id, String content) {
        DownloadData data = DownloadManagerService.runningTasks.get(id);
        if (data != null) {
            data.setUrl(content);
        }
    }
}
