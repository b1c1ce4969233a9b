/*
 * Click handler that asks the dialog to go back first and dismisses the dialog only when
 * goBackIfPossible returns false.
 */
package com.baidu.shucheng.ui.common;

import android.view.View;

class DismissIfIdleListener implements View.OnClickListener {
    final CommWebViewDialog controller;

    DismissIfIdleListener(CommWebViewDialog controller) {
        this.controller = controller;
    }

    @Override
    public void onClick(View v) {
        if (!this.controller.goBackIfPossible()) {
            this.controller.dismiss();
        }
    }
}
