/*
 * Global-layout callback that retries sizing the dialog panel after each layout pass until
 * adjustDialogWidth returns true. It then unregisters itself, so later passes no longer resize the
 * panel.
 */
package com.baidu.shucheng91.common.widget.dialog;

import android.view.ViewTreeObserver;
import android.widget.LinearLayout;

class LayoutChangeListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final AlertController controller;
    final LinearLayout layout;

    LayoutChangeListener(AlertController alertController, LinearLayout linearLayout) {
        this.controller = alertController;
        this.layout = linearLayout;
    }

    @Override
    public void onGlobalLayout() {
        if (this.controller.adjustDialogWidth(this.layout)) {
            this.layout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
        }
    }
}
