/*
 * On click, builds a PaymentOptionsView for the current payKey and adds it to the root as a
 * full-width panel anchored to the bottom. The owner then schedules its entrance animation.
 */
package com.baidu.shucheng91.payment;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;

import com.baidu.shucheng91.common.PanelContainer;

class InflatePanelClickListener implements View.OnClickListener {
    final PayDialogController owner;
    final View root;
    final PanelContainer anchor;
    final Button button;

    InflatePanelClickListener(PayDialogController owner, View root, PanelContainer container, Button button) {
        this.owner = owner;
        this.root = root;
        this.anchor = container;
        this.button = button;
    }

    @Override
    public void onClick(View v) {
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        PaymentOptionsView panelView = new PaymentOptionsView(owner.activity);
        View inflatedView = panelView.createView((ViewGroup) root, anchor, owner.payKey);
        owner.resetPadding(inflatedView);
        // Selections in the panel go to an InflatePanelCallback, which reads root and button back
        // from this listener.
        panelView.setSelectListener(new InflatePanelCallback(this, inflatedView));
        // The panel is added invisible; showing it is left to owner.scheduleAnimation.
        inflatedView.setVisibility(View.INVISIBLE);
        ((ViewGroup) root).addView(inflatedView, lp);
        owner.scheduleAnimation(root, inflatedView);
    }
}
