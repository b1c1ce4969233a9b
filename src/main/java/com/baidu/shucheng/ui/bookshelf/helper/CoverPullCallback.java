/*
 * Receives a drawable from a pull and shows it in padding's cover view, ignoring the position and
 * source it is given.
 */
package com.baidu.shucheng.ui.bookshelf.helper;

import android.graphics.drawable.Drawable;

import com.baidu.shucheng91.common.file.DrawableCallback;

class CoverPullCallback implements DrawableCallback {

    CoverPullCallback(BookshelfHeaderHelper padding) {
        this.padding = padding;
    }

    final BookshelfHeaderHelper padding;

    @Override
    public void onPulled(int position, Drawable drawable, String from) {
        // A null drawable leaves whatever cover is already shown.
        if(drawable == null) {
            return;
        }

        // The cover view may be null, and then the drawable is dropped.
        if(this.padding.coverView != null) {
            this.padding.coverView.setImageDrawable(drawable);
        }
    }
}
