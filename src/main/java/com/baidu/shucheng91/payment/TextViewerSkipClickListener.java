/*
 * Dialog button handler that dismisses the dialog, moves the flow to step 4900 and reports the
 * purchase as cancelled to a TextViewerActivity. Unlike PaymentDismissListener, it leaves the
 * no-hint flag and the dialog-showing state untouched.
 */
package com.baidu.shucheng91.payment;

import android.content.DialogInterface;

import com.baidu.shucheng91.bookread.text.TextViewerActivity;

class TextViewerSkipClickListener implements DialogInterface.OnClickListener {
    final PaymentFlowHandler controller;

    TextViewerSkipClickListener(PaymentFlowHandler controller) {
        this.controller = controller;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        controller.skipToStep(4900);
        if (controller.activity != null && controller.activity instanceof TextViewerActivity) {
            ((TextViewerActivity) controller.activity).onPurchaseCancelled();
        }
    }
}
