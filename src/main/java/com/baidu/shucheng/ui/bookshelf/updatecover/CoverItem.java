/*
 * Mutable state for one grid cell: its default and current name-bitmap pairs, view holder,
 * selection flag and path.
 */
package com.baidu.shucheng.ui.bookshelf.updatecover;

import android.graphics.Bitmap;
import android.util.Pair;

class CoverItem {
    Pair<String, Bitmap> defaultCover;
    Pair<String, Bitmap> cover;
    CoverViewHolder holder;
    boolean selected = false;
    String path;
}
