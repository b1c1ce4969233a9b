package com.baidu.shucheng91.common.cache;

import com.baidu.shucheng91.util.DrawableCache;

/**
 * The app-wide memory cache of loaded drawables (web and cover images), emptied when the home
 * screen closes.
 */
public final class CacheManager {
    private static final CacheManager INSTANCE = new CacheManager();
    private DrawableCache drawableCache = new DrawableCache();

    private CacheManager() {
    }

    public static CacheManager getInstance() {
        return INSTANCE;
    }

    public synchronized DrawableCache getDrawableCache() {
        return this.drawableCache;
    }

    /** Drops every cached drawable. */
    public synchronized void release() {
        this.drawableCache = new DrawableCache();
    }
}
