/*
 * On click, this reports progress codes 4 and 22 with the patch's version code to the given
 * listener, then closes the dialog. No download is started, and listener and patch must both be
 * non-null.
 */
package com.baidu.shucheng.updatemgr;

import android.view.View;

import com.baidu.shucheng.ui.dialog.FullScreenDialog;
import com.baidu.shucheng.updatemgr.bean.Patch;
import com.baidu.shucheng.updatemgr.callback.UpdateCallback;

class OptionalDownloadClickListener
        implements View.OnClickListener
{
    final UpdateManager2 manager;
    final UpdateCallback listener;
    final int requestId;
    final Patch patch;
    final FullScreenDialog dialog;

    OptionalDownloadClickListener(UpdateManager2 manager, UpdateCallback listener, int requestId, Patch patch, FullScreenDialog dialog)
    {
        this.manager = manager;
        this.listener = listener;
        this.requestId = requestId;
        this.patch = patch;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view)
    {
        this.listener.onProgress(this.requestId, 4, 22, this.patch.getVersioncode());
        this.dialog.dismiss();
    }
}
