/*
 * Click handler for an update dialog. Without external storage it only shows the toast for string
 * fn and leaves the dialog open. Otherwise it hands itself to an UpdateDownloadTask scheduled on
 * TaskExecutor and closes the dialog. Its fields are the only inputs that task reads.
 */
package com.baidu.shucheng.updatemgr;

import android.view.View;

import com.baidu.shucheng.common.TaskExecutor;
import com.baidu.shucheng.ui.dialog.FullScreenDialog;
import com.baidu.shucheng.updatemgr.bean.Patch;
import com.baidu.shucheng.updatemgr.callback.UpdateCallback;
import com.baidu.shucheng91.ApplicationInit;
import com.baidu.shucheng91.common.ToastHelper;
import com.nd.android.pandareader.dudu.R;
import com.nd.android.pandareaderlib.util.storage.StoragePaths;

class UpdateConfirmClickListener
        implements View.OnClickListener
{
    final UpdateManager2 manager;
    final Patch patch;
    final int updateMethod;
    final UpdateCallback listener;
    final int requestId;
    final String savePath;
    final boolean forceUpdate;
    final int versionCode;
    final FullScreenDialog dialog;

    UpdateConfirmClickListener(UpdateManager2 manager, Patch patch, int updateMethod, UpdateCallback listener, int requestId, String savePath, boolean forceUpdate, int versionCode, FullScreenDialog dialog)
    {
        this.manager = manager;
        this.patch = patch;
        this.updateMethod = updateMethod;
        this.listener = listener;
        this.requestId = requestId;
        this.savePath = savePath;
        this.forceUpdate = forceUpdate;
        this.versionCode = versionCode;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view)
    {
        if (!StoragePaths.isExternalMounted()) {
            ToastHelper.showLong(ApplicationInit.appContext.getString(R.string.fn));
        }
        else
        {
            // The task is scheduled through TaskExecutor, and the dialog is dismissed right after
            // scheduling without waiting for the file check or download.
            TaskExecutor.execute(new UpdateDownloadTask(this));
            this.dialog.dismiss();
        }
    }
}
