/*
 * Starts the flip from the R.id.lf container to the new panel and pushes that panel onto the
 * back-key stack, so back can later flip it away again.
 */
package com.baidu.shucheng91.payment;

import android.view.View;

import com.baidu.shucheng91.util.CommonUtils;
import com.nd.android.pandareader.dudu.R;

class ShowPanelRunnable implements Runnable {
    final PayDialogController owner;
    final View root;
    final View panel;

    ShowPanelRunnable(PayDialogController owner, View root, View panel) {
        this.owner = owner;
        this.root = root;
        this.panel = panel;
    }

    @Override
    public void run() {
        CommonUtils.startFlipAnimation(this.root.findViewById(R.id.lf), this.panel);
        this.owner.keyListener.pushView(this.panel);
    }
}
