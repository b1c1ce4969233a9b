/*
 * Background job that scans the stored download list for type-14 entries whose chapter info is a
 * resource string plus "_" plus the plugin name. It posts each match's progress to the handler as
 * H_UPDATE_PROGRESS, with the value in arg1. It reads activity.plugInData on every pass, and
 * refreshState schedules it only when that is set.
 */
package com.baidu.shucheng91.plugin;

import com.baidu.shucheng91.ApplicationInit;
import com.baidu.shucheng91.bookread.ndb.book.BookStore;
import com.baidu.shucheng91.download.DownloadData;
import com.nd.android.pandareader.dudu.R;

import java.util.ArrayList;

class PlugInProgressSyncTask implements Runnable {
        final PlugInDetailActivity activity;

        PlugInProgressSyncTask(PlugInDetailActivity activity) {
            this.activity = activity;
        }

        @Override
        public void run() {
            ArrayList<DownloadData> addedList = BookStore.getDownloadList(ApplicationInit.appContext);
            for (int i = 0; i < addedList.size(); i++) {
                DownloadData downloadData = addedList.get(i);
                String target = ApplicationInit.appContext.getString(R.string.mx) + "_" + activity.plugInData.getName();
                if (downloadData.getPageCount() == 14 && downloadData.getChapterInfo().equals(target)) {
                    int progress = downloadData.getProgress();
                    activity.handler.sendMessage(activity.handler.obtainMessage(PlugInHandler.H_UPDATE_PROGRESS, progress, 0));
                }
            }
        }
    }
