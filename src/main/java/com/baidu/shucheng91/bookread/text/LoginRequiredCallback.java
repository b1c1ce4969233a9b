/*
 * Receives whether login is needed. On true it starts LoginManager's login flow with a
 * LoginResultCallback, which later reads this object's chapter index, auto-scroll flag and jump
 * state to load the chapter.
 */
package com.baidu.shucheng91.bookread.text;

import com.nd.android.pandareaderlib.parser.ndb.Callback;
import com.baidu.shucheng91.zone.account.LoginManager;

/**
 * 登录验证回调
 */
class LoginRequiredCallback extends Callback<Boolean> {

    final TextViewerActivity activity;

    // 捕获的局部变量
    final int chapterIndex;
    final boolean autoScroll;
    final int jumpState;

    /**
     * 构造函数
     *
     * @param activity     拥有此回调的TextViewerActivity实例
     * @param chapterIndex 目标章节索引
     * @param autoScroll   是否自动滚动
     * @param jumpState    跳转状态
     */
    LoginRequiredCallback(TextViewerActivity activity, int chapterIndex, boolean autoScroll, int jumpState) {
        this.activity = activity;
        this.chapterIndex = chapterIndex;
        this.autoScroll = autoScroll;
        this.jumpState = jumpState;
    }

    @Override
    public void onResult(Boolean needLogin) {
        // Null and false both mean no login is started.
        if (needLogin != null && needLogin) {
            LoginManager.getInstance().login(activity, new LoginResultCallback(this));
        }
    }
}
