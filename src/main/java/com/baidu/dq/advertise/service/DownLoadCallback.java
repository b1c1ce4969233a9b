/*
 * When a download finishes, starts a thread that runs LandingPageRedirectTask with the service's
 * adInfo as read at that moment, which is the ad whose download was started.
 */
package com.baidu.dq.advertise.service;

import com.baidu.dq.advertise.download.DownloadCallback;
import com.baidu.dq.advertise.download.LandingPageRedirectTask;

class DownLoadCallback implements DownloadCallback {
    final DownLoadService service;

    DownLoadCallback(DownLoadService service) {
        this.service = service;
    }

    @Override
    public void onFinished() {
        new Thread(new LandingPageRedirectTask(service.adInfo)).start();
    }
}
