/*
 * Receives the cover bitmap loaded for one last-read file and pushes it into the helper's cover
 * view, then builds the blurred header background from it through applyPalette.
 */
package com.baidu.shucheng.ui.bookshelf.helper;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.baidu.shucheng.ui.bookshelf.cover.BitmapCallback;

import java.io.File;

class CoverBitmapCallback implements BitmapCallback {
    final BookshelfHeaderHelper helper;
    final File file;

    CoverBitmapCallback(BookshelfHeaderHelper helper, File file) {
        this.helper = helper;
        this.file = file;
    }

    @Override
    public void onBitmapLoaded(Bitmap bitmap, boolean isDefault, int position) {
        // bindCover tags coverView with the file it is loading. A result whose path differs from
        // the current tag belongs to an older request and is dropped.
        if (TextUtils.equals(file.getAbsolutePath(), ((File) helper.coverView.getTag())
                .getAbsolutePath())) {
            helper.coverView.setTextShow(isDefault);
            helper.coverView.setDrawable(bitmap, position);
            helper.applyPalette(bitmap);
        }
    }

    @Override
    public void onBitmapCached(Bitmap bitmap, boolean isDefault, int position) {
        // Cached results are applied directly, without the tag check.
        helper.coverView.setTextShow(isDefault);
        helper.coverView.setDrawable(bitmap, position);
        helper.applyPalette(bitmap);
    }

    @Override
    public void onLoadStart() {
        // Hides the title text while loading; the load result later decides whether it shows.
        helper.coverView.setTextShow(false);
    }
}
