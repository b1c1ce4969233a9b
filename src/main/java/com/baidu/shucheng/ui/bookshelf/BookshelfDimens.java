/*
 * Holds pixel sizes for the shelf grid, read once from dimension resources when the class loads,
 * along with gaps derived from them.
 */
package com.baidu.shucheng.ui.bookshelf;

import com.baidu.shucheng91.util.CommonUtils;
import com.nd.android.pandareader.dudu.R;
import com.nd.android.pandareaderlib.util.storage.StoragePaths;

public class BookshelfDimens {

    public final static float cornerRadius = CommonUtils.getDimensionPixelSize(R.dimen.bb);
    public static final String storageDir = StoragePaths.getOrCreateAppDir();
    public final static int shelfWidth = CommonUtils.getDimensionPixelSize(R.dimen.eq);
    public final static int shelfHeight = CommonUtils.getDimensionPixelSize(R.dimen.eo);
    public static final int itemWidth = CommonUtils.getDimensionPixelSize(R.dimen.b_);
    public static final int itemPadding = CommonUtils.getDimensionPixelSize(R.dimen.bc);
    public static final int footerHeight = CommonUtils.getDimensionPixelSize(R.dimen.ba);
    /**
     * This is the space left beside three items, halved with integer division. For example, width
     * 300 and item 90 give (300 - 270) / 2 = 15.
     */
    public static final int horizontalGap = (shelfWidth - (itemWidth * 3)) / 2;
    public static final int verticalGap = (shelfHeight - (itemPadding * 2) - footerHeight) / 2;
    /**
     * The 1.0F forces float division, since a gap smaller than the height would otherwise give 0.
     */
    public final static float itemRatio = 1.0F * verticalGap / shelfHeight;
}
