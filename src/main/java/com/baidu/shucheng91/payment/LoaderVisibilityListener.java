/*
 * Sets the temporary purchase no-hint flag to the opposite of the checked state;
 * PurchaseSuccessListener copies that flag into the lasting setting on confirm.
 */
package com.baidu.shucheng91.payment;

import android.view.View;

import com.baidu.shucheng91.util.CommonUtils;
import com.baidu.shucheng91.zone.loder.SelectionCallback;

class LoaderVisibilityListener implements SelectionCallback {
    final PaymentFlowHandler controller;

    LoaderVisibilityListener(PaymentFlowHandler controller) {
        this.controller = controller;
    }

    @Override
    public void onSelectionChanged(View v, boolean checked) {
        CommonUtils.setPurchaseNoHintTmp(!checked);
    }
}
