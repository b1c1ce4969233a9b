/*
 * Contract for a store of covers, each a file name paired with its bitmap. The store can be
 * listed, inserted into at a position, or removed from by name.
 */
package com.baidu.shucheng.ui.bookshelf.updatecover;

import android.graphics.Bitmap;
import android.util.Pair;

import java.util.List;

interface CoverDataSource {

    List<Pair<String, Bitmap>> getCoverList();

    void addCover(final Pair<String, Bitmap> cover, final int position);

    void removeCover(final String fileName);

}
