/*
 * Receives a downloaded avatar for one top-comment item and sets it on the ImageView captured when
 * buildTopCommentItem started the load.
 */
package com.baidu.shucheng.ui.bookdetail;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.baidu.shucheng91.common.BitmapUtil;
import com.baidu.shucheng91.common.file.DrawableCallback;

/**
 * 热门评论中头像的下载回调事件
 */
class TopCommentAvatarCallback implements DrawableCallback {
    final BookCommentAdapter adapter;
    final ImageView avatar;

    TopCommentAvatarCallback(BookCommentAdapter adapter, ImageView avatar) {
        this.adapter = adapter;
        this.avatar = avatar;
    }

    @Override
    public void onPulled(int requestId, Drawable drawable, String filePath) {
        // Null or recycled drawables are ignored, so the view keeps its current image.
        if (!BitmapUtil.isDrawableNullOrRecycled(drawable)) {
            avatar.setImageDrawable(drawable);
        }
    }
}
