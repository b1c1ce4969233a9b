/*
 * Service connection for DownloadAppDialogActivity that, once bound, stores the service interface
 * in the activity's downloadBinder; a failure from getService is logged and leaves the field
 * unchanged.
 */
package com.baidu.shucheng91.common;

import com.baidu.shucheng91.download.DownloadServiceConnection;
import com.nd.android.pandareaderlib.util.Logger;

class DownloadBinderConnection extends DownloadServiceConnection {
    final DownloadAppDialogActivity activity;

    DownloadBinderConnection(DownloadAppDialogActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onServiceBound() {
        try {
            activity.downloadBinder = getService();
        } catch (Exception e) {
            Logger.error(e);
        }
    }
}
