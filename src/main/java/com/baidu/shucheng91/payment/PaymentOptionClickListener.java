/*
 * Toggles a payment option row. A click on an unselected row checks it and stores its tagged id as
 * the adapter's selection; a click on a checked row clears the selection. notifyDataSetChanged
 * then redraws the rows, so the other check marks follow selectedId.
 */
package com.baidu.shucheng91.payment;

import android.view.View;

import com.nd.android.pandareader.dudu.R;

class PaymentOptionClickListener implements View.OnClickListener {

    final PaymentOptionAdapter adapter;

    PaymentOptionClickListener(PaymentOptionAdapter paymentOptionAdapter) {
        this.adapter = paymentOptionAdapter;
    }

    @Override
    public void onClick(View view) {
        boolean selected = false;
        View findViewById = view.findViewById(R.id.uw);
        if (!findViewById.isSelected()) {
            selected = true;
        }
        findViewById.setSelected(selected);
        if (selected) {
            Object tag = view.getTag(R.id.y);
            // A tag that is not a String leaves the previous selectedId in place even though this
            // row is now checked.
            if (tag instanceof String) {
                this.adapter.selectedId = (String) tag;
            }
        } else {
            this.adapter.selectedId = null;
        }
        this.adapter.notifyDataSetChanged();
    }
}
