/*
 * Receives one asynchronously loaded avatar drawable and places it on the RoundImageView captured
 * for that row.
 */
package com.baidu.shucheng.ui.bookdetail;

import android.graphics.drawable.Drawable;

import com.baidu.shucheng91.bookshelf.RoundImageView;
import com.baidu.shucheng91.common.BitmapUtil;
import com.baidu.shucheng91.common.file.DrawableCallback;

class HeroAvatarCallback implements DrawableCallback {
        final RoundImageView avatar;
        HeroAvatarCallback(BookHeroesAdapter bookHeroesAdapter, RoundImageView roundImageView) {
            adapter = bookHeroesAdapter;
            avatar = roundImageView;
        }

        @Override
        public void onPulled(int requestCode, Drawable drawable, String url) {
            // A null or recycled drawable leaves the row's current image as it is.
            if (BitmapUtil.isDrawableNullOrRecycled(drawable)) {
                return;
            } else {
                avatar.setImageDrawable(drawable);
                return;
            }
        }
        final BookHeroesAdapter adapter;
}
