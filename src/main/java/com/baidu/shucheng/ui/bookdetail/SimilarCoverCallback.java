/*
 * Receives one asynchronously loaded cover drawable and places it on the ImageView captured for
 * that row.
 */
package com.baidu.shucheng.ui.bookdetail;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.baidu.shucheng91.common.BitmapUtil;
import com.baidu.shucheng91.common.file.DrawableCallback;

class SimilarCoverCallback implements DrawableCallback {
        final ImageView cover;
        SimilarCoverCallback(SimilarBooksAdapter similarBooksAdapter, ImageView imageView) {
            adapter = similarBooksAdapter;
            cover = imageView;
        }

        @Override
        public void onPulled(int requestCode, Drawable drawable, String url) {
            // A null or recycled drawable leaves the row's current image as it is.
            if (BitmapUtil.isDrawableNullOrRecycled(drawable)) {
                return;
            } else {
                cover.setImageDrawable(drawable);
                return;
            }
        }
        final SimilarBooksAdapter adapter;
}
