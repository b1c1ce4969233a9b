/*
 * Click handler for the confirm dialog's left button: closes and clears that dialog, then asks the
 * activity to show the startup dialog again.
 */
package com.baidu.shucheng.ui.main;

import android.view.View;

class RetryClickListener implements View.OnClickListener {
    final ProgressMessageHandler parent;

    RetryClickListener(ProgressMessageHandler handler) {
        this.parent = handler;
    }

    @Override
    public void onClick(View v) {
        if (this.parent.activity.homeProgressDialog != null) {
            this.parent.activity.homeProgressDialog.dismiss();
            this.parent.activity.homeProgressDialog = null;
        }
        this.parent.activity.showStartupDialog();
    }
}
