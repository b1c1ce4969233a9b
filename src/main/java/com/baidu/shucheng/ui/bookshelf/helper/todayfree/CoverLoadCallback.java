package com.baidu.shucheng.ui.bookshelf.helper.todayfree;

import android.graphics.drawable.Drawable;

import com.baidu.shucheng91.common.file.DrawableCallback;

/**
 * Receives the loaded cover and sets it on the fragment's coverImage, skipping it when the
 * drawable is null or the cover view has not been bound yet.
 */
class CoverLoadCallback implements DrawableCallback {

    final BookRecommendFragment fragment;

    CoverLoadCallback(BookRecommendFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onPulled(int tag, Drawable drawable, String url) {
        if (drawable != null && fragment.coverImage != null) {
            fragment.coverImage.setImageDrawable(drawable);
        }
    }
}
