/*
 * Receives the downloaded avatar for one regular comment row and puts it into the ImageView
 * captured when getView started the load.
 */
package com.baidu.shucheng.ui.bookdetail;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.baidu.shucheng91.common.BitmapUtil;
import com.baidu.shucheng91.common.file.DrawableCallback;

/**
 * 评论头像的下载回调事件
 */
class CommentAvatarCallback implements DrawableCallback {
    final BookCommentAdapter adapter;
    final ImageView avatar;

    CommentAvatarCallback(BookCommentAdapter adapter, ImageView avatar) {
        this.adapter = adapter;
        this.avatar = avatar;
    }

    @Override
    public void onPulled(int requestId, Drawable drawable, String filePath) {
        // 下载完成设置头像
        if (!BitmapUtil.isDrawableNullOrRecycled(drawable)) {
            avatar.setImageDrawable(drawable);
        }
    }
}
