/*
 * When a dialog is dismissed, this reports result 3 to the manager's bookshelfHelper and then
 * clears it. A second dismiss therefore reports nothing.
 */
package com.baidu.shucheng.updatemgr;

import android.content.DialogInterface;

class DismissCallbackListener
        implements DialogInterface.OnDismissListener
{
    final UpdateManager2 manager;

    DismissCallbackListener(UpdateManager2 manager)
    {
        this.manager = manager;
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface)
    {
        if (this.manager.bookshelfHelper != null)
        {
            this.manager.bookshelfHelper.onResult(3);
            this.manager.bookshelfHelper = null;
        }
    }
}
