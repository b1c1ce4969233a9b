package com.baidu.shucheng91.favorite;

/**
 * Holds the single FavoriteManager, created when this class is first initialized.
 */
class FavoriteManagerHolder {
    static final FavoriteManager manager = new FavoriteManager();
}
