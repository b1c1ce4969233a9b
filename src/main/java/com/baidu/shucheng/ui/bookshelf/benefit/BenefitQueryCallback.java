/*
 * Passes the startup query's codes other than 1 to handleGiftResult and, on a network error,
 * stores flag 0 so a later start queries again.
 */
package com.baidu.shucheng.ui.bookshelf.benefit;

import com.baidu.shucheng.response.BdwxResponse;

class BenefitQueryCallback implements ShelfItemListener {
    final BenefitManager manager;

    BenefitQueryCallback(BenefitManager benefitManager) {
        manager = benefitManager;
    }

    @Override
    public void onItemSelected(BdwxResponse response) {
        manager.handleGiftResult(response);
    }

    @Override
    public void onAction() {
        ShelfFlagHelper.setFlag(0);
    }
}
