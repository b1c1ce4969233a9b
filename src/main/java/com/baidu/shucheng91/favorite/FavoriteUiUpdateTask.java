package com.baidu.shucheng91.favorite;

import java.util.List;

/**
 * Runs on the UI thread with the list loaded by FavoriteRemoveTask: passes it to the activity's
 * addFavorites, redraws the adapter and hides the waiting view shown before the reload.
 */
class FavoriteUiUpdateTask implements Runnable {
    final FavoriteRemoveTask parent;
    final List list;

    FavoriteUiUpdateTask(FavoriteRemoveTask favoriteRemoveTask, List list2) {
        this.parent = favoriteRemoveTask;
        this.list = list2;
    }

    @Override
    public void run() {
        this.parent.parent.activity.addFavorites(this.list);
        this.parent.parent.activity.bookAdapter.notifyDataSetChanged();
        this.parent.parent.activity.hideWaiting();
    }
}
