/*
 * Runs on the UI thread to hand a UserInfoBean to the reward controller captured when the change
 * arrived. A controller that replaces it in the meantime does not get this update.
 */
package com.baidu.shucheng.ui.bookdetail;

import com.baidu.netprotocol.UserInfoBean;

/**
 * Send data back to controller
 */

class UserInfoUpdateRunnable implements Runnable {

    private final UserInfoChangeListener infoChangeListener;
    private final RewardDialogController infoListener;
    private final UserInfoBean userInfoBean;

    UserInfoUpdateRunnable(UserInfoChangeListener infoChangeListener, RewardDialogController infoListener, UserInfoBean userInfoBean) {
        this.infoChangeListener = infoChangeListener;
        this.infoListener = infoListener;
        this.userInfoBean = userInfoBean;
    }

    @Override
    public void run() {
        infoListener.onUserInfoLoaded(userInfoBean);
    }
}
