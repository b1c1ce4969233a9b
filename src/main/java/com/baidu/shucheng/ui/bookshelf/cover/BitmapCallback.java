/*
 * Events a cover view receives: onLoadStart before a background load, onBitmapCached for cache
 * hits, onBitmapLoaded for decoded covers, each with its slot.
 */
package com.baidu.shucheng.ui.bookshelf.cover;

import android.graphics.Bitmap;

public interface BitmapCallback {

    void onLoadStart();
    void onBitmapLoaded(Bitmap bitmap, boolean isDefault, int position);
    void onBitmapCached(Bitmap bitmap, boolean isDefault, int position);

}
