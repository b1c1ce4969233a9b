/*
 * UI-thread runnable that stops the pay dialog's animation, writes the latest coin and gift
 * balances from the user info into the purchase result, and rebinds that result to the dialog's
 * content view.
 */
package com.baidu.shucheng91.payment;

import com.baidu.netprotocol.UserInfoBean;
import com.baidu.shucheng91.common.CheckBuyResultMessage;

class CoinRefreshTask implements Runnable {

        final BuyUserInfoListener listener;
        final UserInfoBean userInfo;
        final CheckBuyResultMessage buyResult;

        CoinRefreshTask(BuyUserInfoListener listener, UserInfoBean userInfo, CheckBuyResultMessage buyResult) {
            this.listener = listener;
            this.userInfo = userInfo;
            this.buyResult = buyResult;
        }

        @Override
        public void run() {
            if (listener.helper.animatedView != null) {
                listener.helper.animatedView.clearAnimation();
            }
            if (userInfo != null) {
                // Changes the passed result object, which may be helper.buyResult itself, so later
                // reads through the helper also see the new balances.
                buyResult.setAmount(userInfo.getUserPandaCoin());
                buyResult.setPoints((long) userInfo.getUserPandaGiftCoin());
                // Rebinding is skipped when there is no dialog or it has no content view.
                if (listener.helper.dialog != null && listener.helper.dialog.getContentView() != null) {
                    listener.helper.bindBuyResult(buyResult, listener.helper.dialog.getContentView());
                }
            }
        }
    }
