/*
 * Runnable that hands the UserInfoBean captured at construction to the listener's owner, which
 * displays it.
 */
package com.baidu.shucheng.ui.main;

import com.baidu.netprotocol.UserInfoBean;

class UserInfoRunnable implements Runnable {
    final UserInfoBean userInfo;

    final UserInfoListener host;
    UserInfoRunnable(UserInfoListener host, UserInfoBean userInfo) {
        this.host = host;
        this.userInfo = userInfo;
    }

    @Override
    public void run() {
        host.owner.showUserInfo(userInfo);
    }
}
