/*
 * When the download service is bound, stores its interface on the panel, registers the panel's
 * listener, and then adds the panel's task, so the listener is in place before the task is added.
 */
package com.baidu.shucheng91.download;

import android.os.RemoteException;

import com.nd.android.pandareaderlib.util.Logger;

class PanelConnectionCallback extends DownloadServiceConnection {

    final DownloadPanel panel;

    PanelConnectionCallback(DownloadPanel panel) {
        this.panel = panel;
    }

    @Override
    public void onServiceBound() {
        try {
            panel.downloadService = getService();
            panel.downloadService.registerCallback(panel.downloadListener);
            panel.downloadService.addTask(panel.downloadData);
        } catch (RemoteException e) {
            Logger.error(e);
        }
    }
}
