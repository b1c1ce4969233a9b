/*
 * Shows a loaded cover in one list-row ImageView, but only while that view is still bound to the
 * same cover, because recycled rows may be rebound before the load ends.
 */
package com.baidu.shucheng91.favorite.ndview;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.widget.ImageView;

import com.baidu.shucheng91.common.file.DrawableCallback;
import com.nd.android.pandareader.dudu.R;

class CoverImageCallback implements DrawableCallback {

    final ImageView coverview;
    final FavoriteBookAdapter adapter;

    CoverImageCallback(FavoriteBookAdapter adapter, ImageView coverview) {
        this.adapter = adapter;
        this.coverview = coverview;
    }

    @Override
    public void onPulled(int mIndex, Drawable fd, String bookId) {
        // The key handed back must equal the cover string that getDataView stored under R.id.a0. A
        // late result for an earlier cover is dropped, and an empty key never matches.
        if (!TextUtils.isEmpty(bookId) && bookId.equals(coverview.getTag(R.id.a0))) {
            // The drawable goes through the adapter's shared cache first, and the drawable that
            // call returns is the one shown.
            Drawable drawable = adapter.coverLoader.cacheDrawable(bookId, fd);
            coverview.setImageDrawable(drawable);
        }
    }
}
