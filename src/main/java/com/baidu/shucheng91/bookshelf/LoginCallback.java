/*
 * Handles the result of the login started from the add popup. On success it opens
 * MyFavoriteActivity from the stored activity; on failure it opens LoginActivity.
 */
package com.baidu.shucheng91.bookshelf;

import android.app.Activity;

import com.baidu.shucheng.ui.account.LoginActivity;
import com.baidu.shucheng91.BaseActivity;
import com.baidu.shucheng91.favorite.MyFavoriteActivity;

class LoginCallback extends com.baidu.shucheng91.zone.account.LoginCallback {
    final BookShelfAddPopup owner;
    final Activity activity;

    LoginCallback(BookShelfAddPopup bookShelfAddPopup, Activity activity) {
        this.owner = bookShelfAddPopup;
        this.activity = activity;
    }

    @Override
    public void logined() {
        MyFavoriteActivity.start(this.activity);
    }

    @Override
    public void loginFail(boolean is_userid_erro) {
        // Other activity types get no follow-up after a failed login.
        if (this.activity instanceof BaseActivity) {
            LoginActivity.start(this.activity);
        }
    }
}
