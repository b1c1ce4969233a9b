/*
 * Closes the purchase dialog without buying. It dismisses the dialog if there is one, turns the
 * temporary no-hint flag on and moves the flow to step 4900. It then tells a TextViewerActivity
 * that the purchase was cancelled and the dialog is gone.
 */
package com.baidu.shucheng91.payment;

import android.view.View;

import com.baidu.shucheng91.bookread.text.TextViewerActivity;
import com.baidu.shucheng91.util.CommonUtils;
import com.baidu.shucheng91.zone.loder.ViewActionCallback;

class PaymentDismissListener implements ViewActionCallback {
    final PaymentFlowHandler controller;

    PaymentDismissListener(PaymentFlowHandler controller) {
        this.controller = controller;
    }

    @Override
    public void onViewAction(View v) {
        if (controller.dialog != null) {
            controller.dialog.dismiss();
        }
        CommonUtils.setPurchaseNoHintTmp(true);
        controller.skipToStep(4900);
        if (controller.activity != null && controller.activity instanceof TextViewerActivity) {
            ((TextViewerActivity) controller.activity).onPurchaseCancelled();
            ((TextViewerActivity) controller.activity).setPaymentDialogShowing(false);
        }
    }
}
