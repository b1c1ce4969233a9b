/*
 * Handles the end of the login flow started by LoginRequiredCallback. Success loads the captured
 * chapter; failure shows a toast and opens the login screen.
 */
package com.baidu.shucheng91.bookread.text;

import android.view.Gravity;

import com.baidu.shucheng.ui.account.LoginActivity;
import com.baidu.shucheng91.common.ToastHelper;
import com.baidu.shucheng91.zone.account.LoginCallback;
import com.nd.android.pandareader.dudu.R;

/**
 * 登录结果回调
 */
class LoginResultCallback extends LoginCallback {

    final LoginRequiredCallback owner;

    /**
     * 构造函数
     *
     * @param owner 拥有此回调的LoginRequiredCallback实例
     */
    LoginResultCallback(LoginRequiredCallback owner) {
        this.owner = owner;
    }

    @Override
    public void logined() {
        // The chapter loads only while the activity is active; the three trailing false flags are
        // passed as is.
        if (owner.activity.isActive()) {
            TextViewerActivity.loadNovelZoneChapter(owner.activity,
                    owner.chapterIndex, true, owner.autoScroll, owner.jumpState,
                    false, false, false
            );
        }
    }

    @Override
    public void loginFail(boolean show) {
        // The login screen opens on every failure, whatever the show flag says.
        ToastHelper.showCustomToast(R.string.gh, Gravity.CENTER, 0);
        LoginActivity.start(owner.activity);
    }
}
