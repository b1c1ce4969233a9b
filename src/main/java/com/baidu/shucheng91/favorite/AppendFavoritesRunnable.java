/*
 * Applies one loaded page on the UI thread by appending it to the activity's favorites, resetting
 * the load-more controller and refreshing the adapter.
 */
package com.baidu.shucheng91.favorite;

import java.util.List;

class AppendFavoritesRunnable implements Runnable {

	final List newFavorites;
	final LoadMoreFavoritesRunnable task;

	AppendFavoritesRunnable(LoadMoreFavoritesRunnable task,
			List newFavorites) {
		this.task = task;
		this.newFavorites = newFavorites;
	}

	@Override
	public void run() {
		task.activity.favorites.addAll(newFavorites);
		task.activity.loadMoreHelper.reset();
		task.activity.bookAdapter.notifyDataSetChanged();
	}
}
