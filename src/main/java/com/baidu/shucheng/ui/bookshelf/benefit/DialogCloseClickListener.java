/*
 * Closes the message dialog through dismissDialog; that dialog's dismiss listener then shows the
 * gift entry again.
 */
package com.baidu.shucheng.ui.bookshelf.benefit;

import android.view.View;

 class DialogCloseClickListener implements View.OnClickListener {
	 final BenefitManager manager;

    DialogCloseClickListener(BenefitManager benefitManager) {
        manager = benefitManager;
    }

    @Override
    public void onClick(View v) {
        manager.dismissDialog();
    }
}
