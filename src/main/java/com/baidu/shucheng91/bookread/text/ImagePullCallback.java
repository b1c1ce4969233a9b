/*
 * Receives a cover image loaded for the recommendation list. It stores the image in the adapter's
 * shared cache and posts it to the target ImageView so it appears on screen.
 */
package com.baidu.shucheng91.bookread.text;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.baidu.shucheng91.common.BitmapUtil;
import com.baidu.shucheng91.common.file.DrawableCallback;

class ImagePullCallback implements DrawableCallback {
    final RecommendAdapter adapter;
    /**
     * Cache key captured when the request was made, rather than the URL reported by the loader.
     */
    final String url;
    final ImageView view;

    ImagePullCallback(RecommendAdapter adapter, String url, ImageView view){
        this.adapter = adapter;
        this.url = url;
        this.view = view;
    }

    @Override
    public void onPulled(int state, final Drawable drawable, String pulledUrl) {
        // Null or recycled drawables are ignored, and the view keeps the default cover that
        // bindItem set.
        if (!BitmapUtil.isDrawableNullOrRecycled(drawable)) {
            Drawable convDrawable = drawable;
            if (drawable instanceof BitmapDrawable) {
                // Bitmaps are redrawn with rounded corners. Other drawables are cached and shown
                // as they arrive.
                convDrawable = this.adapter.toDrawable(((BitmapDrawable) drawable).getBitmap());
            }
            // Caching lets bindItem show this image directly the next time a row for the same URL
            // is bound.
            this.adapter.imageCache.put(this.url, convDrawable);
            // Posting to the view hands the update to that view's UI thread, whatever thread this
            // callback ran on.
            this.view.post(new SetImageRunnable(this, convDrawable));
        }
    }
}
