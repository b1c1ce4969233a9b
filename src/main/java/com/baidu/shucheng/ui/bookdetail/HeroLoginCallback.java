/*
 * After login, opens a message thread with the hero at the captured position; if login fails or is
 * cancelled it opens the login screen.
 */
package com.baidu.shucheng.ui.bookdetail;

import com.baidu.netprotocol.BookHeroesBean;
import com.baidu.shucheng.ui.account.LoginActivity;
import com.baidu.shucheng.ui.message.MessageDetailActivity;
import com.baidu.shucheng91.util.CommonUtils;
import com.baidu.shucheng91.zone.account.LoginCallback;

class HeroLoginCallback extends LoginCallback {
    final HeroItemClickListener listener;
    final int position;

    HeroLoginCallback(HeroItemClickListener listener, int position) {
        this.listener = listener;
        this.position = position;
    }

    @Override
    public void logined() {
        BookHeroesBean.UserInfo item = listener.adapter.getItem(position);
        // The id string goes through CommonUtils.getConfigInt with -1 as the fallback, and a -1
        // result opens nothing.
        int userId = CommonUtils.getConfigInt(item.getUserId(), -1);
        if (userId != -1) {
            MessageDetailActivity.start(listener.activity,
                    userId, item.getNick());
        }
    }

    @Override
    public void loginFail(boolean cancel) {
        LoginActivity.start(listener.activity);
    }
}
