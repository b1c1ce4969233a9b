/*
 * Keeps the confirm button in step with the adapter: after each data change, the button is enabled
 * only while a non-empty option id is selected.
 */
package com.baidu.shucheng91.payment;

import android.database.DataSetObserver;
import android.text.TextUtils;

class PaymentAdapterObserver extends DataSetObserver {

    final PaymentOptionsView view;

    PaymentAdapterObserver(PaymentOptionsView paymentOptionsView) {
        this.view = paymentOptionsView;
    }

    @Override
    public void onChanged() {
        if (view.confirmButton != null && view.adapter != null) {
            view.confirmButton.setEnabled(!TextUtils.isEmpty(view.adapter.getSelectedId()));
        }
    }
}
