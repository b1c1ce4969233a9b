/*
 * Puts a loaded drawable into one slot of a shared ImageView array, chosen by the index fixed at
 * construction. This lets several separate loads fill different slots of the same array.
 */
package com.baidu.shucheng.ui.bookdetail;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.baidu.shucheng91.common.BitmapUtil;
import com.baidu.shucheng91.common.file.DrawableCallback;
import com.nd.android.pandareaderlib.util.Logger;

/**
 * Shows a pulled image in the view at the given index
 */

class ImageArrayCallback implements DrawableCallback {

    private final BookDetailActivity activity;
    private final ImageView[] views;
    private final int index;

    ImageArrayCallback(BookDetailActivity activity, ImageView[] views, int index) {
        this.activity = activity;
        this.views = views;
        this.index = index;
    }


    @Override
    public void onPulled(int type, Drawable drawable, String url) {
        // Missing or recycled drawables are skipped. An exception, for example from an index
        // outside the array, is caught and only its message is logged.
        try {
            if (!BitmapUtil.isDrawableNullOrRecycled(drawable)) {
                views[index].setImageDrawable(drawable);
            }
        } catch (Exception e) {
            Logger.e("" + e.getMessage());
        }
    }
}
