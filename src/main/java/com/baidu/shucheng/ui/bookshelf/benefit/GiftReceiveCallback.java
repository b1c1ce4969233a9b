/*
 * Callback for the claim sent with savePoints true: codes other than 1 go to
 * handlePrivilegeResult, and a network error shows the failure toast.
 */
package com.baidu.shucheng.ui.bookshelf.benefit;

import com.baidu.shucheng.response.BdwxResponse;

class GiftReceiveCallback implements ShelfItemListener {
    final BenefitManager manager;

    GiftReceiveCallback(BenefitManager benefitManager) {
        manager = benefitManager;
    }

    @Override
    public void onItemSelected(BdwxResponse response) {
        manager.handlePrivilegeResult(response);
    }

    @Override
    public void onAction() {
        manager.showReceiveFailure();
    }
}
