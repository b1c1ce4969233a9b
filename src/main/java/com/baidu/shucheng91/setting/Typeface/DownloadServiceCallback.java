/*
 * Connection to the download manager service. When it binds, it hands the service to the activity,
 * registers the activity's progress listener on it and restarts queued font downloads. It restarts
 * from downloadingList, which LoadEntitiesRunnable fills; while that list is null or empty,
 * nothing is restarted.
 */
package com.baidu.shucheng91.setting.Typeface;

import android.os.RemoteException;

import com.baidu.shucheng91.download.DownloadData;
import com.baidu.shucheng91.download.DownloadServiceConnection;
import com.nd.android.pandareaderlib.util.Logger;

class DownloadServiceCallback extends DownloadServiceConnection
{
    final TypefaceActivity activity;
    
    DownloadServiceCallback(final TypefaceActivity activity) {
        super();
        this.activity = activity;
    }
    
    @Override
    public void onServiceBound() {
        super.onServiceBound();
        try {
            this.activity.downloadService = this.getService();
            this.activity.downloadService.registerCallback(this.activity.downloadListener);
            if (this.activity.downloadingList != null && this.activity.downloadingList.size() > 0) {
                for (int i = 0, size = this.activity.downloadingList.size(); i < size; ++i) {
                    final DownloadData downloadData = this.activity.downloadingList.get(i);
                    // The test is total size 1 with page count 12, the same one
                    // LoadEntitiesRunnable applies when the service is already bound; priority is
                    // reset to 0 before each start.
                    if (downloadData.getTotalSize() == 1 && downloadData.getPageCount() == 12) {
                        downloadData.setPriority(0);
                        this.activity.downloadService.startTask(downloadData.getPageCount(), downloadData.getCoverUrl(), downloadData.getChapterInfo(), downloadData.getDescription());
                    }
                }
            }
        }
        catch (RemoteException ex) {
            Logger.e(ex);
        }
    }
}
