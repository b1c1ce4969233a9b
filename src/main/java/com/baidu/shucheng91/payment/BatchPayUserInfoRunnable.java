/*
 * UI-thread step that ends the page's animation and rebinds the open dialog with new coin
 * balances. It writes the user's coin and gift coin into the given result message. It then calls
 * bindBuyResult only when both the dialog and its content view exist.
 */
package com.baidu.shucheng91.payment;

import com.baidu.netprotocol.UserInfoBean;
import com.baidu.shucheng91.common.CheckBuyResultMessage;

class BatchPayUserInfoRunnable implements Runnable {

    final CheckBuyResultMessage message;

    final UserInfoBean userInfo;

    final BatchPayAccountListener listenerHolder;

    BatchPayUserInfoRunnable(BatchPayAccountListener batchPayAccountListener, UserInfoBean userInfoBean, CheckBuyResultMessage checkBuyResultMessage) {
        this.listenerHolder = batchPayAccountListener;
        this.userInfo = userInfoBean;
        this.message = checkBuyResultMessage;
    }

    @Override
    public void run() {
        if (this.listenerHolder.page.animatedView != null) {
            this.listenerHolder.page.animatedView.clearAnimation();
        }
        if (this.userInfo != null) {
            // The message can be the page's cached buyResult, since the account listener falls
            // back to it, so later reads of that cache see these balances.
            this.message.setAmount((long) this.userInfo.getUserPandaCoin());
            this.message.setPoints((long) this.userInfo.getUserPandaGiftCoin());
            if (!(this.listenerHolder.page.dialog == null || this.listenerHolder.page.dialog.getContentView() == null)) {
                this.listenerHolder.page.bindBuyResult(this.message, this.listenerHolder.page.dialog.getContentView());
            }
        }
    }
}
