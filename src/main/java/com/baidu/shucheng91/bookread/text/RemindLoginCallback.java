/*
 * Acts on the login outcome after the follow control is clicked. After a successful login it flips
 * the follow button and sends the new push setting. When login fails or is cancelled, it opens the
 * login screen.
 */
package com.baidu.shucheng91.bookread.text;

import com.baidu.shucheng.ui.account.LoginActivity;
import com.baidu.shucheng91.push.PushConfigManager;
import com.baidu.shucheng91.zone.account.LoginCallback;

import cn.stats.agent.StatsAgent;

class RemindLoginCallback extends LoginCallback {
    final LoginClickListener parent;

    RemindLoginCallback(LoginClickListener parent){
        this.parent = parent;
    }

    @Override
    public void logined() {
        StatsAgent.onEvent(this.parent.recommend, "reader_end_recommend_update_remind");
        // The button is flipped before setPushEnabled reads it, so the request carries the new
        // state; the callback can flip it back if the request fails.
        this.parent.recommend.followButton.setSelected(!this.parent.recommend.followButton.isSelected());
        PushConfigManager.setPushEnabled(this.parent.recommend, this.parent.recommend.followButton.isSelected(), this.parent.recommend.pushCallback, this.parent.recommend.bookId);
    }

    @Override
    public void loginFail(boolean isCanceled) {
        // Runs for both failure and cancellation, because isCanceled is not checked.
        LoginActivity.start(this.parent.recommend);
    }
}
