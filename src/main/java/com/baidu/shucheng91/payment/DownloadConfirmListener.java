/*
 * Dialog button handler that dismisses the dialog and then starts the controller's download again,
 * passing true.
 */
package com.baidu.shucheng91.payment;

import android.content.DialogInterface;

class DownloadConfirmListener implements DialogInterface.OnClickListener {
    final PaymentFlowHandler controller;

    DownloadConfirmListener(PaymentFlowHandler controller) {
        this.controller = controller;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        controller.download(true);
    }
}
