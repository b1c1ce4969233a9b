/*
 * Click handler for the right button of the startup confirm dialog: dismisses and clears that
 * dialog, then closes the activity.
 */
package com.baidu.shucheng.ui.main;

import android.view.View;

class FinishClickListener implements View.OnClickListener {
    final ProgressMessageHandler parent;

    FinishClickListener(ProgressMessageHandler handler) {
        this.parent = handler;
    }

    @Override
    public void onClick(View v) {
        // Clearing the field lets a later 102 message build a fresh dialog.
        if (this.parent.activity.homeProgressDialog != null) {
            this.parent.activity.homeProgressDialog.dismiss();
            this.parent.activity.homeProgressDialog = null;
        }
        this.parent.activity.finish();
    }
}
