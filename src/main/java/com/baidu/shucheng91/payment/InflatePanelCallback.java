/*
 * Handles a choice in the payment-options panel by animating from that panel back to the R.id.lf
 * container.
 */
package com.baidu.shucheng91.payment;

import android.text.TextUtils;
import android.view.View;

import com.nd.android.pandareader.dudu.R;

class InflatePanelCallback implements PaymentSelectListener {
    final InflatePanelClickListener parent;
    final View panelView;

    InflatePanelCallback(InflatePanelClickListener parent, View panelView) {
        this.parent = parent;
        this.panelView = panelView;
    }

    @Override
    public void onSelected(String payKey) {
        View container = parent.root.findViewById(R.id.lf);
        // Choosing the key already held animates back, passing false; a new key is stored, the
        // button's text and click listener are reset, and the animation gets true.
        if (TextUtils.equals(parent.owner.payKey, payKey)) {
            parent.owner.animateTo(container, this.panelView, false);
        } else {
            parent.owner.payKey = payKey;
            parent.button.setText(R.string.nw);
            parent.button.setOnClickListener(null);
            parent.owner.animateTo(container, this.panelView, true);
        }
    }
}
