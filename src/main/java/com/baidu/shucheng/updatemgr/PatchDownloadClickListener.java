/*
 * Handles a click on the patch dialog by deciding how to get the patch. Without mounted external
 * storage it shows a toast and leaves the dialog open. With a non-empty URL, a file already at the
 * local path with the checksum is verified for force updates, or reported as handler message 5
 * otherwise. If the file is missing, a download starts instead. With no URL, the result goes to
 * the update callback, or to handler message 18 if there is none. In every branch where storage is
 * mounted, the dialog is then dismissed.
 */
package com.baidu.shucheng.updatemgr;

import android.view.View;

import com.baidu.shucheng.ui.dialog.FullScreenDialog;
import com.baidu.shucheng.updatemgr.bean.Patch;
import com.baidu.shucheng.updatemgr.download.UpdateFiles;
import com.baidu.shucheng91.ApplicationInit;
import com.baidu.shucheng91.common.ToastHelper;
import com.nd.android.pandareader.dudu.R;
import com.nd.android.pandareaderlib.util.storage.StoragePaths;

class PatchDownloadClickListener implements View.OnClickListener {
    final UpdateManager2 updater;
    final Patch patch;
    final String localPath;
    final String checksum;
    final boolean silent;
    final int mode;
    final FullScreenDialog dialog;

    PatchDownloadClickListener(UpdateManager2 updater, Patch patch, String localPath, String checksum, boolean silent, int mode, FullScreenDialog dialog) {
        this.updater = updater;
        this.patch = patch;
        this.localPath = localPath;
        this.checksum = checksum;
        this.silent = silent;
        this.mode = mode;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        if (!StoragePaths.isExternalMounted()) {
            // The dismiss call sits only in the else branch, so this path keeps the dialog on
            // screen.
            ToastHelper.showLong(ApplicationInit.appContext.getString(R.string.fn));
        } else {
            String url = patch.getUrl();
            if (UpdateFiles.isNotEmpty(url)) {
                // The stored checksum names the expected file, so a matching file already on disk
                // needs no new download.
                if (UpdateFiles.fileExistsIn(localPath, checksum)) {
                    if (UpdateFiles.isForceUpdate(patch)) {
                        // The verify call gets the APK file name built from the checksum, together
                        // with the same mode and patch.
                        updater.verifyDownloadedFile(silent, mode, localPath, UpdateFiles.toApkName(checksum), 3, patch);
                    } else {
                        updater.sendHandlerMessage(silent, 5);
                    }
                } else {
                    updater.downloadPatch(silent, mode, url, 3, localPath, patch);
                }
            } else if (updater.updateCallback != null) {
                // Action 3 with status 8 reports the missing URL, and the patch's old version code
                // goes along with it.
                updater.updateCallback.onProgress(mode, 3, 8, patch.getOldVersioncode());
            } else {
                updater.sendHandlerMessage(silent, 18);
            }
            dialog.dismiss();
        }
    }
}
