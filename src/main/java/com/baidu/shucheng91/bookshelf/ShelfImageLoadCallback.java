/*
 * Receives cover bitmaps for a BookShelfImageView and applies one only while the view still shows
 * the same book, so a late result for a reused view is dropped. Loaded and cached results are
 * handled the same way, and a load start clears the drawable and hides the text.
 */
package com.baidu.shucheng91.bookshelf;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.baidu.shucheng.ui.bookshelf.cover.BitmapCallback;

class ShelfImageLoadCallback implements BitmapCallback {
    final BookShelfImageView imageView;

    ShelfImageLoadCallback(BookShelfImageView bookShelfImageView) {
        this.imageView = bookShelfImageView;
    }

    @Override
    public void onBitmapLoaded(Bitmap bitmap, boolean isDefault, int position) {
        BookFileItem associatedTag = (BookFileItem) this.imageView.getTag();
        // The tag must be a BookFileItem with a file, or this throws; a null bitmap is ignored.
        if (TextUtils.equals(this.imageView.coverPath, associatedTag.getFile().getAbsolutePath()) && bitmap != null) {
            // isDefault decides whether the text is shown over the returned bitmap.
            this.imageView.setTextShow(isDefault);
            this.imageView.setDrawable(bitmap, position);
        }
    }

    @Override
    public void onBitmapCached(Bitmap bitmap, boolean isDefault, int position) {
        BookFileItem associatedTag = (BookFileItem) this.imageView.getTag();
        if (TextUtils.equals(this.imageView.coverPath, associatedTag.getFile().getAbsolutePath()) && bitmap != null) {
            this.imageView.setTextShow(isDefault);
            this.imageView.setDrawable(bitmap, position);
        }
    }

    @Override
    public void onLoadStart() {
        this.imageView.setTextShow(false);
        this.imageView.setDrawable(null, 10);
    }
}
