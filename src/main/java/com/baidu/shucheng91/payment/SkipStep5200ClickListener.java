/*
 * Dialog button handler that moves the controller's flow to step 5200 and then dismisses the
 * dialog.
 */
package com.baidu.shucheng91.payment;

import android.content.DialogInterface;

class SkipStep5200ClickListener implements DialogInterface.OnClickListener {
    final PaymentFlowHandler controller;

    SkipStep5200ClickListener(PaymentFlowHandler controller) {
        this.controller = controller;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        controller.skipToStep(5200);
        dialog.dismiss();
    }
}
