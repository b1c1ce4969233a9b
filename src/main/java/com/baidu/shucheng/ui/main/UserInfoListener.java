/*
 * Turns account callbacks, which may come on any thread, into UI updates on the user centre
 * fragment by posting each one to the main thread.
 */
package com.baidu.shucheng.ui.main;

import android.graphics.drawable.Drawable;
import android.support.v4.app.FragmentActivity;

import com.baidu.netprotocol.UserInfoBean;
import com.baidu.shucheng.ui.account.AccountListenerAdapter;

/**
 * The user centre's account listener: new user info and avatars are shown on the main thread.
 */
class UserInfoListener extends AccountListenerAdapter {
    final PersonalCenterFragment owner;

    UserInfoListener(PersonalCenterFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onUserInfoChange(UserInfoBean userInfo) {
        // The update is dropped when the fragment has no activity. Otherwise UserInfoRunnable
        // carries the new info onto the UI thread.
        FragmentActivity activity = this.owner.getFragmentActivity();
        if (activity != null) {
            activity.runOnUiThread(new UserInfoRunnable(this, userInfo));
        }
    }

    @Override
    public void onUserAvatarChange(final Drawable drawable) {
        // The avatar goes through the fragment's runOnUi instead. drawable is final so the posted
        // Runnable can capture it.
        this.owner.runOnUi(new Runnable() {
            @Override
            public void run() {
                owner.setAvatar(drawable);
            }
        });
    }
}
