/*
 * Callback for the claim sent from the gift entry: codes other than 1 go to handleNewUserResult; a
 * network error shows the failure toast and the hidden entry again.
 */
package com.baidu.shucheng.ui.bookshelf.benefit;

import com.baidu.shucheng.response.BdwxResponse;

class GiftRetryCallback implements ShelfItemListener {
    final BenefitManager manager;

    GiftRetryCallback(BenefitManager benefitManager) {
        manager = benefitManager;
    }

    @Override
    public void onItemSelected(BdwxResponse response) {
        manager.handleNewUserResult(response);
    }

    @Override
    public void onAction() {
        manager.showReceiveFailure();
        manager.showGiftView();
    }
}
