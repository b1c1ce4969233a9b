/*
 * Closes the benefit list dialog through dismissDialog; no dismiss listener is attached to that
 * dialog.
 */
package com.baidu.shucheng.ui.bookshelf.benefit;

import android.view.View;

class CancelClickListener implements View.OnClickListener {
    final BenefitManager manager;

    CancelClickListener(BenefitManager benefitManager) {
        manager = benefitManager;
    }

    @Override
    public void onClick(View v) {
        manager.dismissDialog();
    }
}
