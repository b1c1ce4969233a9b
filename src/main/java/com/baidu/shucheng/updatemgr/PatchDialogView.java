package com.baidu.shucheng.updatemgr;

import android.content.Context;
import android.view.View;

import com.baidu.shucheng.ui.dialog.FullScreenDialog;

/**
 * Full-screen dialog whose content is the view passed in. getCustomView returns that same view
 * every time.
 */
class PatchDialogView
        extends FullScreenDialog
{
    final UpdateManager2 manager;
    final View view;

    PatchDialogView(UpdateManager2 manager, Context context, View view)
    {
        super(context);
        this.manager = manager;
        this.view = view;
        // The base constructor asked for the view before it was set; now it is.
        init();
    }

    @Override
    public void init()
    {
        if (view != null) {
            super.init();
        }
    }

    @Override
    public View getCustomView()
    {
        return this.view;
    }
}
