package com.baidu.shucheng91.favorite;

import java.util.List;

/**
 * Background step run when a delete empties the page: loads favorites through the activity, then
 * posts a FavoriteUiUpdateTask with the result to the UI thread.
 */
class FavoriteRemoveTask implements Runnable {
    final FavoriteDeleteCallback parent;

    FavoriteRemoveTask(FavoriteDeleteCallback favoriteDeleteCallback) {
        this.parent = favoriteDeleteCallback;
    }

    @Override
    public void run() {
        List load = this.parent.activity.loadFavorites(true);
        this.parent.activity.runOnUiThread(new FavoriteUiUpdateTask(this, load));
    }
}
