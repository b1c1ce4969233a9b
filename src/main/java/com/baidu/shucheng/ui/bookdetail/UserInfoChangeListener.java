/*
 * Passes account info changes to the activity's reward controller by posting a
 * UserInfoUpdateRunnable with runOnUiThread.
 */
package com.baidu.shucheng.ui.bookdetail;

import com.baidu.netprotocol.UserInfoBean;
import com.baidu.shucheng.ui.account.AccountListenerAdapter;

/**
 * Forwards user info changes to the reward controller on the UI thread.
 */

class UserInfoChangeListener extends AccountListenerAdapter {

    private final BookDetailActivity activity;


    UserInfoChangeListener(BookDetailActivity activity) {
        this.activity = activity;
    }


    @Override
    public void onUserInfoChange(UserInfoBean userInfoBean) {
        // The controller is read once, when the change arrives. If it is null, the change is
        // dropped, and assigning a controller later does not replay it.
        RewardDialogController infoListener = activity.rewardHelper;
        if (infoListener != null) {
            activity.runOnUiThread(new UserInfoUpdateRunnable(this, infoListener, userInfoBean));
        }
    }
}
