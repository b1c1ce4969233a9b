/*
 * When its view is clicked, this closes the full-screen dialog it was built with. No progress or
 * result is reported to any callback from this click.
 */
package com.baidu.shucheng.updatemgr;

import android.view.View;

import com.baidu.shucheng.ui.dialog.FullScreenDialog;

class DismissDialogClickListener
        implements View.OnClickListener
{
    final UpdateManager2 manager;
    final FullScreenDialog dialog;

    DismissDialogClickListener(UpdateManager2 manager, FullScreenDialog dialog)
    {
        this.manager = manager;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view)
    {
        this.dialog.dismiss();
    }
}
