/*
 * Click listener that only closes the full-screen dialog it was built with when its view is
 * tapped.
 */
package com.baidu.shucheng.updatemgr;

import android.view.View;

import com.baidu.shucheng.ui.dialog.FullScreenDialog;

class DismissDialogListenerAlt implements View.OnClickListener {
    final UpdateManager2 updater;
    final FullScreenDialog dialog;

    DismissDialogListenerAlt(UpdateManager2 updater, FullScreenDialog dialog) {
        this.updater = updater;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        // The update manager handed to the constructor plays no part in the click.
        dialog.dismiss();
    }
}
