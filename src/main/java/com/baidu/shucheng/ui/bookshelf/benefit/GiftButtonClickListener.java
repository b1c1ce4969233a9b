/*
 * Handles a tap on the gift entry: it sends the claim request, hides the entry and records the
 * click; if the request fails on the network, GiftRetryCallback makes the entry visible again.
 */
package com.baidu.shucheng.ui.bookshelf.benefit;

import android.view.View;

import com.baidu.shucheng91.ApplicationInit;
import com.baidu.shucheng91.util.StatHelper;

class GiftButtonClickListener implements View.OnClickListener {
    final BenefitManager manager;

    GiftButtonClickListener(BenefitManager benefitManager) {
        manager = benefitManager;
    }
    @Override
    public void onClick(View v) {
        manager.requestGiftClaim();
        manager.hideGiftView();
        // 统计－领取礼物按钮点击事件
        StatHelper.trackClick(ApplicationInit.appContext, "receiveGiftBtnClick",
            "receiveGift", "button");
    }
}
