/*
 * Handles the reply to a gift of amount units. On success it raises the dialog's monthly count,
 * lowers the user's balance and reports the gift through onGiftSent; otherwise it shows a failure
 * toast.
 */
package com.baidu.shucheng.ui.bookdetail;

import com.baidu.shucheng.response.BdwxResponse;
import com.baidu.shucheng91.common.ToastHelper;
import com.baidu.shucheng91.common.file.LoadCallback;
import com.baidu.shucheng91.common.file.LoadExtra;
import com.nd.android.pandareader.dudu.R;

class BuyCallback implements LoadCallback {
    final int amount;
    final GiftDialogClickListener owner;

    BuyCallback(GiftDialogClickListener owner, int amount) {
        this.owner = owner;
        this.amount = amount;
    }

    @Override
    public void onPulled(int id, Object result, LoadExtra extra) {
        handleBuyResult(id, (BdwxResponse) result, extra);
    }

    public void handleBuyResult(int id, BdwxResponse response, LoadExtra extra) {
        // A null response counts as a failure, just like a nonzero code or a call to onError.
        if (response != null && response.getCode() == 0) {
            ToastHelper.showShortResId(R.string.vh);
            owner.owner.monthlyAmount += amount;
            owner.owner.updateCountText();
            // The balance is clamped at zero, e.g. a balance of 2 with an amount of 5 becomes 0
            // rather than -3.
            owner.owner.userBalance -= amount;
            if (owner.owner.userBalance < 0) {
                owner.owner.userBalance = 0;
            }
            owner.owner.updateBalanceText();
            owner.owner.onGiftSent(amount);
        } else {
            ToastHelper.showShortResId(R.string.vg);
        }
    }

    @Override
    public void onError(int id, int errorCode, LoadExtra extra) {
        ToastHelper.showShortResId(R.string.vg);
    }
}
