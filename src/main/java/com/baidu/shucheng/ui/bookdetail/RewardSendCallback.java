/*
 * Handles the response to a sent reward. On success it shows a toast and adds the amount to the
 * displayed total. It then lowers the cached account coin balance, notifies account listeners, and
 * calls the controller's onRewardSent. On failure it only shows the failure toast.
 */
package com.baidu.shucheng.ui.bookdetail;

import com.baidu.netprotocol.UserInfoBean;
import com.baidu.shucheng.response.BdwxResponse;
import com.baidu.shucheng.ui.account.AccountManager;
import com.baidu.shucheng91.common.ToastHelper;
import com.baidu.shucheng91.common.file.LoadCallback;
import com.baidu.shucheng91.common.file.LoadExtra;
import com.nd.android.pandareader.dudu.R;

class RewardSendCallback implements LoadCallback {
    @Override
    public void onPulled(int requestCode, Object result, LoadExtra extra) {
        onRewardResponse(requestCode, (BdwxResponse) result, extra);
    }

    public void onRewardResponse(int requestCode, BdwxResponse response, LoadExtra extra) {
        // A null response and a non-zero code both count as failure, and no state changes.
        if (response == null || response.getCode() != 0) {
            ToastHelper.showShortResId(R.string.ui);
            return;
        }
        ToastHelper.showShortResId(R.string.uj);
        // owner.owner is the controller behind the click listener. For example, a total of 120
        // plus a reward of 50 shows 170.
        owner.owner.rewardAmount = owner.owner.rewardAmount + amount;
        owner.owner.updateRewardText();
        AccountManager accountManager = AccountManager.getInstance();
        UserInfoBean userInfo = accountManager.getUserInfo();
        if (userInfo != null) {
            // The cached balance is lowered locally rather than reloaded. Without cached user info
            // the coin count is left alone.
            userInfo.setUserPandaCoin(userInfo.getUserPandaCoin() - amount);
            accountManager.refreshListeners();
        }
        // The subclass hook runs last, after the total and the balance have been updated.
        owner.owner.onRewardSent(amount);
    }

    @Override
    public void onError(int requestCode, int errorCode, LoadExtra extra) {
        ToastHelper.showShortResId(R.string.ui);
    }

    RewardSendCallback(RewardDialogClickListener clickListener, int amount) {
        owner = clickListener;
        this.amount = amount;
    }

    final int amount;
    final RewardDialogClickListener owner;
}
