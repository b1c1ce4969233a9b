/*
 * Attached only to the message dialog; when that dialog closes, the gift entry is shown, unless
 * clearDismissListener removed this listener first.
 */
package com.baidu.shucheng.ui.bookshelf.benefit;

import android.content.DialogInterface;

 class ShowGiftOnDismissListener implements DialogInterface.OnDismissListener {
	 final BenefitManager manager;

    ShowGiftOnDismissListener(BenefitManager benefitManager) {
        manager = benefitManager;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        manager.showGiftView();
    }
}
