/*
 * On click, this first checks external storage; without it, only a toast is shown and the dialog
 * stays open. Otherwise it sends an already stored file for this md5 to the install check, or
 * starts a download with mode 4, using the manager's methods that take no listener. The manager's
 * updateCallback then receives codes 4 and 22 with the patch's version code whether or not url and
 * md5 are present, and the dialog closes.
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

class UpdateStartClickListener
        implements View.OnClickListener
{
    final UpdateManager2 manager;
    final Patch patch;
    final String savePath;
    final boolean forceUpdate;
    final int requestId;
    final FullScreenDialog dialog;

    UpdateStartClickListener(UpdateManager2 manager, Patch patch, String savePath, boolean forceUpdate, int requestId, FullScreenDialog dialog)
    {
        this.manager = manager;
        this.patch = patch;
        this.savePath = savePath;
        this.forceUpdate = forceUpdate;
        this.requestId = requestId;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view)
    {
        if (!StoragePaths.isExternalMounted())
        {
            ToastHelper.showLong(ApplicationInit.appContext.getString(R.string.fn));
            return;
        }
        String url = this.patch.getUrl();
        String md5 = this.patch.getMd5();
        // Both url and md5 must be non-empty. If either is empty, nothing is verified or
        // downloaded, but the same progress report is still made.
        if (UpdateFiles.isNotEmpty(url) && UpdateFiles.isNotEmpty(md5))
        {
            if (UpdateFiles.fileExistsIn(this.savePath, md5)) {
                this.manager.verifyDownloadedFile(this.forceUpdate, this.requestId, this.savePath, UpdateFiles.toApkName(md5), 4, this.patch);
            } else {
                this.manager.downloadPatch(this.forceUpdate, this.requestId, url, 4, this.savePath, this.patch);
            }
            // This is sent right after the verify or download call returns, not when the download
            // or install finishes.
            this.manager.updateCallback.onProgress(this.requestId, 4, 22, this.patch.getVersioncode());
        }
        else {
            this.manager.updateCallback.onProgress(this.requestId, 4, 22, this.patch.getVersioncode());
        }
        this.dialog.dismiss();
    }
}
