/*
 * Puts a loaded cover into the ImageView it was created for. When the drawable is missing or
 * recycled, the view keeps the background set when the slot was bound.
 */
package com.baidu.shucheng.ui.bookdetail;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.baidu.shucheng91.common.BitmapUtil;
import com.baidu.shucheng91.common.file.DrawableCallback;

class CoverImageCallback implements DrawableCallback {

    private final AuthorBookAdapter parent;
    private final ImageView view;

    CoverImageCallback(AuthorBookAdapter parent, ImageView view) {
        this.parent = parent;
        this.view = view;
    }


    @Override
    public void onPulled(int type, Drawable drawable, String url) {
        if (!BitmapUtil.isDrawableNullOrRecycled(drawable)) {
            view.setImageDrawable(drawable);
        }
    }
}
