/*
 * Positive-button handler that cancels the download named by the dialog activity's extras, then
 * dismisses the dialog and finishes the activity.
 */
package com.baidu.shucheng91.common;

import android.content.DialogInterface;
import android.text.TextUtils;

import com.baidu.shucheng91.bookread.ndb.book.BookStore;
import com.baidu.shucheng91.download.DownloadNotifier;
import com.nd.android.pandareaderlib.util.Logger;

class DownloadConfirmListener implements DialogInterface.OnClickListener {
    final DownloadAppDialogActivity activity;
    DownloadConfirmListener(DownloadAppDialogActivity activity){
        this.activity = activity;
    }
    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        // This branch runs only with a non-empty idstr. If downloadBinder is still null, the
        // NullPointerException is caught and logged, so removeDownload is skipped while the
        // notification is already cancelled.
        if (!TextUtils.isEmpty(activity.appIdStr)) {
            try {
                DownloadNotifier.getInstance().cancelNotification(activity.appIdStr);
                activity.downloadBinder.cancelTask(activity.downloadType, activity.appIdStr);
                BookStore.removeDownload(activity, activity.downloadType, activity.appIdStr,activity.filePath);
            } catch (Exception e) {
                Logger.error(e);
            }
        }
        // Runs whether or not idstr is set; cancelDownload does nothing for an id with no running
        // task.
        PushAppDownloadService.cancelDownload(activity.downloadId);
        dialogInterface.dismiss();
        activity.finish();
    }
}
