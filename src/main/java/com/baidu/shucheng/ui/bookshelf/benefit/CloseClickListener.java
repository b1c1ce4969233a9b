/*
 * Closes the single-benefit dialog through BenefitManager.dismissDialog when its close view is
 * tapped.
 */
package com.baidu.shucheng.ui.bookshelf.benefit;

import android.view.View;

class CloseClickListener implements View.OnClickListener {
    final BenefitManager manager;

    CloseClickListener(BenefitManager benefitManager) {
        manager = benefitManager;
    }

    @Override
    public void onClick(View v) {
        manager.dismissDialog();
    }
}
