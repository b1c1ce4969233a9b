/*
 * Handles the response to the book reward info request. It stores the total in the controller's
 * rewardAmount and refreshes the reward text.
 */
package com.baidu.shucheng.ui.bookdetail;

import android.text.TextUtils;

import com.baidu.netprotocol.RewardBean;
import com.baidu.shucheng.response.BdwxResponse;
import com.baidu.shucheng91.common.file.LoadCallback;
import com.baidu.shucheng91.common.file.LoadExtra;

class RewardInfoCallback implements LoadCallback {
    @Override
    public void onPulled(int requestCode, Object result, LoadExtra extra) {
        onRewardInfoResult(requestCode, (BdwxResponse) result, extra);
    }

    public void onRewardInfoResult(int requestCode, BdwxResponse response, LoadExtra extra) {
        if(response != null) {
            // Any non-zero code, 10000 included, or an empty result sets the total to 0.
            if(response.getCode() != 0 || TextUtils.isEmpty(response.getResult())) {
                if(response.getCode() == 10000) {
                    owner.rewardAmount= 0;
                } else
                {
                    owner.rewardAmount= 0;
                }
            } else
            {
                // If the result cannot be turned into a bean, the previous total is kept but the
                // text is still refreshed.
                RewardBean rewardbean = RewardBean.getIns(response.getResult());
                if(rewardbean != null)
                    owner.rewardAmount= rewardbean.getMonthamount();
            }
            // This runs for every non-null response. A null response or a load error leaves both
            // the total and the text unchanged.
            owner.updateRewardText();
        }
    }

    @Override
    public void onError(int requestCode, int errorCode, LoadExtra extra) {
    }

    RewardInfoCallback(RewardDialogController dialogController) {
        owner = dialogController;
    }

    final RewardDialogController owner;
}
