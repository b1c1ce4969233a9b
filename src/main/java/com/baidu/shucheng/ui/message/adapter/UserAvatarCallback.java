/*
 * Receives avatar drawables loaded for UserMessageAdapter rows and applies each one only while the
 * view still expects that URL.
 */
package com.baidu.shucheng.ui.message.adapter;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.baidu.shucheng91.bookshelf.RoundImageView;
import com.baidu.shucheng91.common.file.DrawableCallback;
import com.nd.android.pandareader.dudu.R;

class UserAvatarCallback implements DrawableCallback{
    final RoundImageView avatarView;
    final UserMessageAdapter owner;

    UserAvatarCallback(UserMessageAdapter owner, RoundImageView avatarView){
        this.owner = owner;
        this.avatarView = avatarView;
    }

    @Override
    public void onPulled(int index, Drawable drawable, String url) {
        if (!(TextUtils.isEmpty(url) || !url.equals(avatarView.getTag(R.id.a0)))) {
            // The drawable goes through the owner's DrawableCache, and whatever cacheDrawable
            // returns is what gets shown.
            avatarView.setImageDrawable(owner.imageUtil.cacheDrawable(url, drawable));
        }
    }
}
