/*
 * Receives avatar drawables loaded for NotificationAdapter rows and applies each one only if it
 * still matches what that view last requested.
 */
package com.baidu.shucheng.ui.message.adapter;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.baidu.shucheng91.bookshelf.RoundImageView;
import com.baidu.shucheng91.common.BitmapUtil;
import com.baidu.shucheng91.common.file.DrawableCallback;
import com.nd.android.pandareader.dudu.R;

class NotificationAvatarCallback implements DrawableCallback{
    final RoundImageView avatarView;
    final NotificationAdapter owner;

    NotificationAvatarCallback(NotificationAdapter owner, RoundImageView avatarView){
        this.owner = owner;
        this.avatarView = avatarView;
    }

    @Override
    public void onPulled(int index, Drawable drawable, String url) {
        // The URL must be non-empty and equal to the view's R.id.a0 tag, and the drawable must be
        // neither null nor recycled; otherwise the result is dropped.
        if (!(TextUtils.isEmpty(url) || !url.equals(avatarView.getTag(R.id.a0)) || BitmapUtil.isDrawableNullOrRecycled(drawable))) {
            avatarView.setImageDrawable(drawable);
        }
    }
}
