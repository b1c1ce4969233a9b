/*
 * When the dialog is cancelled, this reports codes 4 and 22 with the patch's version code to the
 * manager's updateCallback for the captured request id. Both patch and updateCallback must be
 * non-null.
 */
package com.baidu.shucheng.updatemgr;

import android.content.DialogInterface;

import com.baidu.shucheng.updatemgr.bean.Patch;

class ViewUpdateCancelListener
        implements DialogInterface.OnCancelListener
{
    final UpdateManager2 manager;
    final int requestId;
    final Patch patch;

    ViewUpdateCancelListener(UpdateManager2 manager, int requestId, Patch patch)
    {
        this.manager = manager;
        this.requestId = requestId;
        this.patch = patch;
    }

    @Override
    public void onCancel(DialogInterface dialogInterface)
    {
        this.manager.updateCallback.onProgress(this.requestId, 4, 22, this.patch.getVersioncode());
    }
}
