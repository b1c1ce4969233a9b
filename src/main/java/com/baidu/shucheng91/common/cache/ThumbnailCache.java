package com.baidu.shucheng91.common.cache;

import com.baidu.shucheng.ui.bookshelf.cover.BitmapCache;

/**
 * The shelf's cover thumbnails in memory; released when the home screen closes.
 */
public final class ThumbnailCache {
    private static final ThumbnailCache INSTANCE = new ThumbnailCache();

    private ThumbnailCache() {
    }

    public static ThumbnailCache getInstance() {
        return INSTANCE;
    }

    public void release() {
        BitmapCache.trimCache();
    }
}
