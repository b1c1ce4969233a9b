/*
 * Background job that fetches the current purchase state for the helper's book, applies it to the
 * helper, and branches on the result code. Codes -90 and 6 close the dialog with a toast, -15
 * shows a buy error, 5 finishes a completed purchase, and any other code refreshes balances and
 * shows the pay dialog on the UI thread. The waiting indicator is hidden afterwards for every
 * code.
 */
package com.baidu.shucheng91.payment;

import com.baidu.shucheng.api.UrlBuilder;
import com.baidu.shucheng91.common.ToastHelper;
import com.nd.android.pandareader.dudu.R;

class CheckBuyTask implements Runnable {

        final SingleBookPayHelper helper;

        CheckBuyTask(SingleBookPayHelper helper) {
            this.helper = helper;
        }

        @Override
        public void run() {
            helper.buyResult = PaymentUtils.checkBuy(helper.buildPayUrl(UrlBuilder.getUserBookUrl(helper.bookId,
                    helper.payKey)));
            // Must run before the code checks below, because the success branch reads autoPay,
            // which this sets from the result.
            helper.updateFromResult(helper.buyResult); //更新支付结果
            int codeResult = helper.buyResult.getResultCode();
            if (codeResult == -90) {
                helper.dismissDialog();
                ToastHelper.showShortResId(R.string.a01);
            } else if (codeResult == -15) {
                helper.showBuyError(helper.bookId);
            } else if (codeResult == 6) {
                helper.dismissDialog();
                ToastHelper.showShortResId(R.string.zt);
            } else if (codeResult == 5) { // 已经购买成功
                helper.dismissDialog();
                ToastHelper.showShort(helper.buyResult.getDescription());
                // autoPay was just set from the result's isTypeOne flag, so the book is downloaded
                // only when that flag is false.
                if (!helper.autoPay) {
                    helper.downloadBookIfNeeded();
                }
                helper.onBuySuccess(helper.buyResult.getExtra());
            } else {
                helper.refreshUserCoins(helper.buyResult);
                helper.activity.runOnUiThread(new ShowBuyResultTask(this));
            }
            // Posted after the branch-specific work so the indicator shown by onPayStateChanged is
            // hidden whatever the result code was.
            helper.activity.runOnUiThread(new HideWaitingTask2(this));
        }
    }
