/*
 * Receives a loaded cover drawable for a result row and shows it only if the target ImageView
 * still carries that same URL as its tag. This lets a recycled row that now shows another book
 * ignore late loads. A matching drawable is passed through DrawableCache before it is set.
 */
package com.baidu.shucheng91.zone.search;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.baidu.shucheng91.common.file.DrawableCallback;
import com.baidu.shucheng91.util.DrawableCache;

class CoverImageCallback implements DrawableCallback {

    private ImageView coverView;

    private DrawableCache coverDrawableHelper;

    CoverImageCallback(DrawableCache coverDrawableHelper) {
        this.coverDrawableHelper = coverDrawableHelper;
    }

    @Override
    public void onPulled(int position, Drawable drawable, String url) {
        ImageView view = coverView;
        if (view != null && drawable != null && url.equals(view.getTag())) {
            Drawable cache = coverDrawableHelper.cacheDrawable(url, drawable);
            view.setImageDrawable(cache);
        }
    }

    public void setCoverView(ImageView coverView) {
        this.coverView = coverView;
    }

}
