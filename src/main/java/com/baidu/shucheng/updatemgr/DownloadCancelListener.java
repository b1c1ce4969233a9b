/*
 * When the dialog is cancelled, this reports progress codes 4 and 22 with the patch's version code
 * to the listener given at construction. Both listener and patch must be non-null, because they
 * are used without checks.
 */
package com.baidu.shucheng.updatemgr;

import android.content.DialogInterface;

import com.baidu.shucheng.updatemgr.bean.Patch;
import com.baidu.shucheng.updatemgr.callback.UpdateCallback;

class DownloadCancelListener
        implements DialogInterface.OnCancelListener
{
    final UpdateManager2 manager;
    final UpdateCallback listener;
    final int requestId;
    final Patch patch;

    DownloadCancelListener(UpdateManager2 manager, UpdateCallback listener, int requestId, Patch patch)
    {
        this.manager = manager;
        this.listener = listener;
        this.requestId = requestId;
        this.patch = patch;
    }

    @Override
    public void onCancel(DialogInterface dialogInterface)
    {
        this.listener.onProgress(this.requestId, 4, 22, this.patch.getVersioncode());
    }
}
