/*
 * Main-thread handler for the startup progress dialog. Codes up to 100 set the progress text; once
 * progress reads 100 the dialog's action is enabled and a two-second delay starts that ends in
 * 101. 101 closes the dialog and continues startup, and 102 swaps it for a confirm dialog with
 * retry and finish buttons.
 */
package com.baidu.shucheng.ui.main;

import android.os.Handler;
import android.os.Message;

import com.baidu.shucheng.common.TaskExecutor;
import com.baidu.shucheng91.home.ConfirmDialog;

class ProgressMessageHandler extends Handler {
    final MainActivity activity;

    ProgressMessageHandler(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override
    public void handleMessage(Message msg) {
        // Every code is ignored once homeDialog is null, 102 included.
        if (this.activity.homeDialog != null) {
            if (msg.what <= 100) {
                this.activity.homeDialog.setProgressText(msg.what);
                // Each message that leaves progress at 100 starts another delayed 101; a second
                // 101 then finds homeDialog null and is ignored.
                if (this.activity.homeDialog.getProgress() == 100) {
                    this.activity.homeDialog.setActionEnabled(true);
                    TaskExecutor.execute(new DelayedMessageRunnable(this));
                }
            } else if (msg.what == 101) {
                this.activity.homeDialog.dismiss();
                this.activity.homeDialog = null;
                // Same steps as ReloadClickListener; message 1110 is queued two seconds later only
                // when showGuide is false.
                this.activity.handleAfterStart();
                if (!this.activity.showGuide) {
                    this.activity.eventHandler.sendEmptyMessageDelayed(1110, 2000);
                }
            } else if (msg.what == 102) {
                // The confirm dialog and its listeners are built once and reused until a button
                // click clears the field.
                if (this.activity.homeProgressDialog == null) {
                    this.activity.leftClickListener = new RetryClickListener(this);
                    this.activity.rightClickListener = new FinishClickListener(this);
                    this.activity.homeProgressDialog = new ConfirmDialog(this.activity, this.activity.leftClickListener, this.activity.rightClickListener);
                }
                // After this dismissal homeDialog is null, so all later codes are ignored.
                if (this.activity.homeDialog != null && this.activity.homeDialog.isShowing()) {
                    this.activity.homeDialog.dismiss();
                    this.activity.homeDialog = null;
                }
                try {
                    this.activity.homeProgressDialog.show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
