/*
 * Forwards each pulled avatar drawable to the owning AccountManager's notifyAvatar unchanged, with
 * no null or recycle check.
 */
package com.baidu.shucheng.ui.account;

import android.graphics.drawable.Drawable;

import com.baidu.shucheng91.common.file.DrawableCallback;

class AvatarPullCallback implements DrawableCallback {

    final AccountManager owner;

    AvatarPullCallback(AccountManager accountManager) {
        this.owner = accountManager;
    }

    public void onPulled(int requestId, Drawable drawable, String path) {
        owner.notifyAvatar(drawable);
    }
}
