/*
 * Routes clicks from the reward dialog's views to its RewardDialogController. An option click
 * changes the selection and refreshes the confirm button. A confirm click either sends the reward
 * or, when coins are short, starts the login and recharge flow.
 */
package com.baidu.shucheng.ui.bookdetail;

import android.text.TextUtils;
import android.view.View;

import com.baidu.shucheng.api.UrlBuilder;
import com.baidu.shucheng.api.UrlBuilder2;
import com.baidu.shucheng.response.BdwxResponse;
import com.baidu.shucheng91.common.file.RequestType;
import com.baidu.shucheng91.util.CommonUtils;
import com.nd.android.pandareader.dudu.R;

class RewardDialogClickListener implements android.view.View.OnClickListener {
    RewardDialogClickListener(RewardDialogController dialogController) {
        owner = dialogController;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
        case R.id.ms:
        case R.id.my:
        case R.id.mv:
        case R.id.n1:
        case R.id.n4:
        case R.id.n7:
            // The selection has to change first, because updateConfirmButton reads the newly
            // selected amount to decide affordability.
            owner.selectOption(view.getId());
            owner.updateConfirmButton();
            return;
        case R.id.mq:
            owner.dismiss();
            return;
        // Only the confirm button falls through to the handling below. Every other id, including
        // the root view, returns unhandled.
        case R.id.n_:
            break;
        default:
            return;
        }
        // The tap is ignored when the CommonUtils interval check with 500 fails.
        if (!CommonUtils.isIntervalElapsed(500)) {
            return;
        }
        // This uses the flag set by the last updateConfirmButton call.
        if (owner.affordable) {
            int amount = owner.getSelectedAmount();
            // An empty bookId or a 0 amount falls out of the method without sending anything.
            if (!TextUtils.isEmpty(owner.bookId) && amount != 0) {
                String url = UrlBuilder.getRewardsUrl(owner.bookId, amount);
                owner.requester.loadAsync(RequestType.ACT, 7001, url,
                                          BdwxResponse.class, null, null, new RewardSendCallback(this, amount), true);
                // The dialog closes and the selection returns to the first option before the
                // response arrives.
                owner.dismiss();
                owner.resetSelection();
                return;
            }
        } else {
            // Not enough coins: open the recharge page after login
            owner.loginThenOpen(UrlBuilder2.withDeviceInfo(null));
            cn.b.b.f.a(owner.activity, "book_detail_reward_popmenu_recharge_btn_click");
            return;
        }
    }

    final RewardDialogController owner;
}
