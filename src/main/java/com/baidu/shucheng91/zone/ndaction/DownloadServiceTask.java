/*
 * Adds one download to the download service once the binding started by
 * DownloadNdAction.startDownload completes, then releases the binding.
 */
package com.baidu.shucheng91.zone.ndaction;

import android.os.RemoteException;

import com.baidu.shucheng91.common.ServiceHelper;
import com.baidu.shucheng91.download.DownloadData;
import com.baidu.shucheng91.download.DownloadManagerService;
import com.baidu.shucheng91.download.DownloadServiceConnection;
import com.nd.android.pandareaderlib.util.Logger;

class DownloadServiceTask extends DownloadServiceConnection {
    final DownloadNdAction action;
    final DownloadData data;

    DownloadServiceTask(DownloadNdAction action, DownloadData data) {
        this.action = action;
        this.data = data;
    }

    @Override
    public void onServiceBound() {
        try {
            getService().addTask(this.data);
        } catch (RemoteException e) {
            Logger.e(e);
        } finally {
            // Unbinding in finally makes each connection one-shot: it is released after a single
            // addTask call whether or not the remote call threw.
            ServiceHelper.getInstance().unbindService(this.action.getActivity().getApplicationContext(), DownloadManagerService.class, this, false);
        }
    }
}
