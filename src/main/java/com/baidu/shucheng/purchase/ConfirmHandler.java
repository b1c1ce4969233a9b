/*
 * Shows the purchase confirmation dialog on the looper it is given (the main looper in
 * showConfirmAndWait). It wires the dialog's buttons and dismissal to a shared WaitState, so the
 * thread waiting there learns the user's answer.
 */
package com.baidu.shucheng.purchase;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.baidu.shucheng91.common.widget.dialog.CommonDialog;
import com.baidu.shucheng91.common.widget.dialog.DialogBuilder;
import com.nd.android.pandareader.dudu.R;

class ConfirmHandler extends Handler {
    final PurchaseHelper owner;
    final Activity activity;
    final WaitState state;

    ConfirmHandler(PurchaseHelper owner, Looper looper, Activity activity, WaitState state) {
        super(looper);
        this.owner = owner;
        this.activity = activity;
        this.state = state;
    }

    @Override
    public void handleMessage(Message msg) {
        DialogBuilder dialogBuilder = new DialogBuilder(this.activity);
        dialogBuilder.setTitle(R.string.f5);
        dialogBuilder.setMessage(R.string.f2);
        dialogBuilder.setPositiveButton(R.string.f4, new PositiveClickListener(this));
        // No negative listener: declining leaves result at 0 until the dismiss listener turns it
        // into 2.
        dialogBuilder.setNegativeButton(R.string.f3, null);

        CommonDialog commonDialog = dialogBuilder.create();
        commonDialog.setCanceledOnTouchOutside(true);
        commonDialog.setOnDismissListener(new DismissListener(this));

        // A finishing activity gets no dialog, so result 2 is signalled here; otherwise the waiter
        // would block forever.
        if (!this.activity.isFinishing()) {
            commonDialog.show();
        } else {
            this.state.lock.lock();
            try {
                this.state.result = 2;
                this.state.condition.signalAll();
            } finally {
                this.state.lock.unlock();
            }
        }
    }
}
