/*
 * Service connection for the plugin screen. Once bound, it stores the service on the activity and
 * registers the activity's download listener so progress starts arriving. A RemoteException while
 * registering is logged, and downloadService stays set.
 */
package com.baidu.shucheng91.plugin;

import android.os.RemoteException;

import com.baidu.shucheng91.download.DownloadServiceConnection;
import com.nd.android.pandareaderlib.util.Logger;

class PlugInServiceCallback extends DownloadServiceConnection {
        final PlugInDetailActivity activity;

        PlugInServiceCallback(PlugInDetailActivity activity) {

            this.activity = activity;
        }

        @Override
        public void onServiceBound() {
            super.onServiceBound();

            try {
                activity.downloadService = getService();
                activity.downloadService.registerCallback(activity.downloadListener);
            } catch (RemoteException e) {
                Logger.error(e);
            }
        }
    }
