/*
 * Login callback for the favorites entry. A successful login opens MyFavoriteActivity, and a
 * failed or cancelled login opens LoginActivity, but only when the stored activity is a
 * BaseActivity.
 */
package com.baidu.shucheng.ui.main;

import android.app.Activity;

import com.baidu.shucheng.ui.account.LoginActivity;
import com.baidu.shucheng91.BaseActivity;
import com.baidu.shucheng91.favorite.MyFavoriteActivity;
import com.baidu.shucheng91.zone.account.LoginCallback;

class FavoriteLoginCallback extends LoginCallback {
    final UserCenterClickListener host;
    final Activity activity;

    FavoriteLoginCallback(UserCenterClickListener host, Activity activity) {
        this.host = host;
        this.activity = activity;
    }

    @Override
    public void logined() {
        // The activity is fetched from the fragment when the callback runs, not taken from the
        // stored activity field.
        MyFavoriteActivity.start(host.host.getFragmentActivity());
    }

    @Override
    public void loginFail(boolean cancel) {
        if (activity instanceof BaseActivity) {
            LoginActivity.start(activity);
        }
    }
}
