/*
 * Confirms a purchase from the dialog. It logs the click, dismisses the dialog, makes the
 * temporary no-hint choice lasting and moves the flow to step 5300. It then marks a
 * TextViewerActivity's payment dialog as no longer showing.
 */
package com.baidu.shucheng91.payment;

import android.view.View;

import com.baidu.shucheng.analytics.EventTracker;
import com.baidu.shucheng91.bookread.text.TextViewerActivity;
import com.baidu.shucheng91.util.CommonUtils;
import com.baidu.shucheng91.zone.loder.ViewClickCallback;

class PurchaseSuccessListener implements ViewClickCallback {
    final PaymentFlowHandler controller;

    PurchaseSuccessListener(PaymentFlowHandler controller) {
        this.controller = controller;
    }

    @Override
    public void onViewClicked(View v) {
        EventTracker.logConfirmBuyClick(v);
        if (controller.dialog != null) {
            controller.dialog.dismiss();
        }
        // Only here is the temporary flag copied to the lasting setting; closing through
        // PaymentDismissListener leaves it unsaved.
        CommonUtils.setPurchaseNoHint(CommonUtils.isPurchaseNoHintTmp());
        controller.skipToStep(5300);
        if (controller.activity != null && controller.activity instanceof TextViewerActivity) {
            ((TextViewerActivity) controller.activity).setPaymentDialogShowing(false);
        }
    }
}
