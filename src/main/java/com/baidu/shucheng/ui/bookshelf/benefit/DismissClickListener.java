/*
 * Closes the dialog that shows a prioritised book above the benefit list, through
 * BenefitManager.dismissDialog.
 */
package com.baidu.shucheng.ui.bookshelf.benefit;

import android.view.View;

class DismissClickListener implements View.OnClickListener {
    final BenefitManager manager;

    DismissClickListener(BenefitManager benefitManager) {
        manager = benefitManager;
    }

    @Override
    public void onClick(View v) {
        manager.dismissDialog();
    }
}
