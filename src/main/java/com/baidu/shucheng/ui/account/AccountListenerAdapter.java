/*
 * Implements every AccountListener method with an empty body, so a subclass overrides only the
 * callbacks it cares about and silently ignores the others.
 */
package com.baidu.shucheng.ui.account;

import android.graphics.drawable.Drawable;

import com.baidu.netprotocol.SlideRecommandBean;
import com.baidu.netprotocol.UserInfoBean;

import java.util.List;

public class AccountListenerAdapter implements AccountListener {
    @Override
    public void onUserInfoChange(UserInfoBean uif) {

    }

    @Override
    public void onUserAvatarChange(Drawable drawable) {

    }

    @Override
    public void onRecommendChange(List<SlideRecommandBean.RecommandEntry> recommands) {

    }

    @Override
    public void onHintStateChange(boolean present) {

    }
}
