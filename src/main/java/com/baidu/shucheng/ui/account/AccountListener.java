/*
 * Callbacks for account-screen changes: user info, avatar drawable, recommendation entries and a
 * hint flag, each delivered through its own method.
 */
package com.baidu.shucheng.ui.account;

import android.graphics.drawable.Drawable;

import com.baidu.netprotocol.SlideRecommandBean;
import com.baidu.netprotocol.UserInfoBean;

import java.util.List;

public interface AccountListener {

    void onUserInfoChange(UserInfoBean uif); // 用户信息改变

    void onUserAvatarChange(Drawable drawable); // 头像改变回调

    void onRecommendChange(List<SlideRecommandBean.RecommandEntry> recommands); // 推荐位改变

    void onHintStateChange(boolean present); // 提示状态改变
}
