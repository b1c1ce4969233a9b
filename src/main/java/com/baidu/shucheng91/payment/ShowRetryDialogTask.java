/*
 * Runs on the UI thread when a purchase succeeded but downloads are not allowed. It hides the
 * waiting indicator, dismisses the flow's dialog, and then offers a dialog whose positive button
 * shows the result.
 */
package com.baidu.shucheng91.payment;

import com.baidu.shucheng91.common.ResultMessage;
import com.baidu.shucheng91.common.widget.dialog.DialogBuilder;
import com.nd.android.pandareader.dudu.R;

class ShowRetryDialogTask implements Runnable {

    final OrderCheckTask task;
    final ResultMessage message;

    ShowRetryDialogTask(final OrderCheckTask task, ResultMessage result) {
        this.task = task;
        this.message = result;
    }

    @Override
    public void run() {
        task.flow.hideWaiting4();
        task.flow.dismissDialog();
        // The dialog is skipped while the activity is finishing, and the result is then never
        // shown.
        if (!task.flow.activity.isFinishing()) {
            new DialogBuilder(task.flow.activity)
                    .setTitle(R.string.z6)
                    .setMessage(R.string.km)
                    .setPositiveButton(R.string.y0, new RetryClickListener(this))
                    .setNegativeButton(R.string.e3, null).show();
        }
    }
}
