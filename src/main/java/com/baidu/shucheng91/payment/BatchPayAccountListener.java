/*
 * Keeps an open batch purchase dialog in step with account updates. On the first update after the
 * page was logged out, it records the login and restarts the price check through
 * onPayStateChanged. Once logged in with a cached check result, it compares the new coin balances
 * with that result and re-queries only when either differs. The chosen result then goes to
 * BatchPayUserInfoRunnable on the UI thread, which rebinds the dialog. It shares loggedIn,
 * buyResult and animating with the page, which registers it in onPayStart.
 */
package com.baidu.shucheng91.payment;

import com.baidu.netprotocol.UserInfoBean;
import com.baidu.shucheng.api.UrlBuilder;
import com.baidu.shucheng.ui.account.AccountListenerAdapter;
import com.baidu.shucheng.ui.login.UserSession;
import com.baidu.shucheng91.common.ChargeInfo;
import com.baidu.shucheng91.common.CheckBuyResultMessage;

class BatchPayAccountListener extends AccountListenerAdapter {

    final BatchPayPage page;

    BatchPayAccountListener(BatchPayPage page) {
        this.page = page;
    }

    @Override
    public void onUserInfoChange(UserInfoBean userInfoBean) {
        super.onUserInfoChange(userInfoBean);
        // Every update clears the animating flag, whichever branch runs below.
        page.animating = false;
        CheckBuyResultMessage checkBuyResultMessage = this.page.buyResult;
        // A logged-out page only watches for the switch to logged in; onPayStateChanged(true)
        // shows the waiting indicator and rechecks the purchase.
        if (!this.page.loggedIn) {
            this.page.loggedIn = UserSession.isLoggedIn();
            if (this.page.loggedIn) {
                this.page.onPayStateChanged(true);
            }
        } else if (checkBuyResultMessage != null && UserSession.isLoggedIn()) {
            CheckBuyResultMessage checkBuy = null;
            ChargeInfo account = checkBuyResultMessage.getAccount();
            if (account != null && account.isChargeEnabled()) {
                int userPandaCoin = userInfoBean.getUserPandaCoin();
                int userPandaGiftCoin = (int) userInfoBean.getUserPandaGiftCoin();
                int amount = (int) checkBuyResultMessage.getAmount();
                int points = (int) checkBuyResultMessage.getPoints();
                // Example: a cached amount of 100 and points of 20, against new balances of 80 and
                // 20, trigger a fresh checkBuy; equal values reuse the cached result.
                if (!(userPandaCoin == amount && userPandaGiftCoin == points)) {
                    // This synchronous check also replaces the page's cached buyResult.
                    this.page.buyResult = PaymentUtils.checkBuy(this.page.buildPayUrl(UrlBuilder.getBookCollectionUrl(this.page.bookId, this.page.bookIds, this.page.payKey)));
                    checkBuy = this.page.buyResult;
                }
            }
            // Falls back to the cached result when charging is disabled or the balances were
            // unchanged.
            if (checkBuy == null) {
                checkBuy = checkBuyResultMessage;
            }
            // Dialog views are touched only on the UI thread, so the rebind is posted there.
            this.page.activity.runOnUiThread(new BatchPayUserInfoRunnable(this, userInfoBean, checkBuy));
        }
    }
}
