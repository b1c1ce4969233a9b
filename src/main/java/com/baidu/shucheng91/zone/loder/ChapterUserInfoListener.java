/*
 * Account listener that ChapterMenuController registers in start(). On each user-info change it
 * posts work to the UI thread: a price refresh when a pay panel exists, and a replayed click when
 * both a click listener and a target are stored.
 */
package com.baidu.shucheng91.zone.loder;

import android.graphics.drawable.Drawable;

import com.baidu.netprotocol.SlideRecommandBean;
import com.baidu.netprotocol.UserInfoBean;
import com.baidu.shucheng.ui.account.AccountListener;

import java.util.List;

class ChapterUserInfoListener implements AccountListener {
    final ChapterMenuController host;

    ChapterUserInfoListener(ChapterMenuController controller) {
        this.host = controller;
    }

    @Override
    public void onUserInfoChange(UserInfoBean userInfo) {
        // The controller's fields are read when each event arrives, so a panel built later is
        // picked up by the next event.
        if (this.host.payController != null) {
            this.host.activity.runOnUiThread(new UserInfoRefreshTask(this));
        }
        if (this.host.clickListener != null && this.host.clickTarget != null) {
            this.host.activity.runOnUiThread(new AvatarClickTask(this));
        }
    }

    /**
     * Avatar, recommendation and hint events are ignored.
     */
    @Override
    public void onUserAvatarChange(Drawable avatar) {
    }

    @Override
    public void onRecommendChange(List<SlideRecommandBean.RecommandEntry> list) {
    }

    @Override
    public void onHintStateChange(boolean hasHint) {
    }
}
