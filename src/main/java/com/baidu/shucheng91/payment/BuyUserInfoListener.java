/*
 * Reacts to account user-info updates only while the single-book pay dialog is showing. When the
 * user was logged out before and now is logged in, it asks the helper to run the purchase check
 * again. When the user was already logged in, it compares the new coin and gift balances with the
 * last check result, re-checks the purchase when they differ, and posts a CoinRefreshTask to the
 * UI thread to redraw the balances. It reads and writes the helper's dialog, animating, loggedIn
 * and buyResult fields directly.
 */
package com.baidu.shucheng91.payment;

import com.baidu.netprotocol.UserInfoBean;
import com.baidu.shucheng.api.UrlBuilder;
import com.baidu.shucheng.ui.account.AccountListenerAdapter;
import com.baidu.shucheng.ui.login.UserSession;
import com.baidu.shucheng91.common.ChargeInfo;
import com.baidu.shucheng91.common.CheckBuyResultMessage;
import com.nd.android.pandareaderlib.util.Logger;

class BuyUserInfoListener extends AccountListenerAdapter {

    /**
     * Helper whose pay dialog state this listener reads and changes; set once and also read by
     * CoinRefreshTask.
     */
    final SingleBookPayHelper helper;

    BuyUserInfoListener(SingleBookPayHelper helper) {
        this.helper = helper;
    }

    @Override
    public void onUserInfoChange(UserInfoBean userInfo) {
        super.onUserInfoChange(userInfo);
        if (helper.dialog != null && helper.dialog.isShowing()) { //UI 前台显示中判断是否需要刷新
            helper.animating = false; //更新用户信息停止动画
            CheckBuyResultMessage buyResult = helper.buyResult;
            if (!helper.loggedIn) { //原来是未登入状态
                helper.loggedIn = UserSession.isLoggedIn();
                if (helper.loggedIn) {
                    // Passing true shows the waiting indicator before CheckBuyTask runs the
                    // purchase check again in the background.
                    helper.onPayStateChanged(true);
                }
            } else if (buyResult != null && UserSession.isLoggedIn()) {
                ChargeInfo chargeInfo = buyResult.getAccount();
                CheckBuyResultMessage checkResult = null;
                if (chargeInfo != null && chargeInfo.isChargeEnabled()) {
                    int coin = userInfo.getUserPandaCoin();
                    int gift = (int) userInfo.getUserPandaGiftCoin();
                    // Both sides are compared as ints, and a re-check happens when either balance
                    // differs, e.g. a coin balance of 120 against a stored amount of 100.
                    if (coin != (int) buyResult.getAmount() || gift != (int) buyResult.getPoints()) {
                        // checkBuy returns its result directly, so the network check runs on the
                        // thread that delivers this callback, and its result replaces
                        // helper.buyResult.
                        helper.buyResult = PaymentUtils.checkBuy(helper.buildPayUrl(UrlBuilder.getUserBookUrl(helper.bookId,
                                helper.payKey)));
                        checkResult = helper.buyResult;
                    }
                }
                // Falls back to the earlier result when no re-check happened or it gave null, so
                // CoinRefreshTask gets a non-null result on this path.
                buyResult = (checkResult == null) ? buyResult : checkResult;
                helper.activity.runOnUiThread(new CoinRefreshTask(this, userInfo, buyResult));
            }
        } else {
            Logger.debug("xxxxxx", "不在前台显示了。。。");
        }
    }
}
