/*
 * On click, this reports codes 4 and 22 with the patch's version code to the manager's
 * updateCallback for the captured request id. It does not close any dialog itself, and patch must
 * be non-null.
 */
package com.baidu.shucheng.updatemgr;

import android.view.View;

import com.baidu.shucheng.updatemgr.bean.Patch;

class ViewUpdateClickListener
        implements View.OnClickListener
{
    final UpdateManager2 manager;
    final int requestId;
    final Patch patch;

    ViewUpdateClickListener(UpdateManager2 manager, int requestId, Patch patch)
    {
        this.manager = manager;
        this.requestId = requestId;
        this.patch = patch;
    }

    @Override
    public void onClick(View view)
    {
        this.manager.updateCallback.onProgress(this.requestId, 4, 22, this.patch.getVersioncode());
    }
}
