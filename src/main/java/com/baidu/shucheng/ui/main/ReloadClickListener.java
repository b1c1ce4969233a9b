package com.baidu.shucheng.ui.main;

import android.view.View;

/**
 * Click handler that closes the progress dialog if open and continues startup, queuing message
 * 1110 after two seconds unless showGuide is set, the same steps as code 101.
 */
class ReloadClickListener implements View.OnClickListener {
    final MainActivity activity;

    ReloadClickListener(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override
    public void onClick(View v) {
        if (this.activity.homeDialog != null) {
            this.activity.homeDialog.dismiss();
            this.activity.homeDialog = null;
        }
        this.activity.handleAfterStart();
        if (!this.activity.showGuide) {
            this.activity.eventHandler.sendEmptyMessageDelayed(1110, 2000);
        }
    }
}
