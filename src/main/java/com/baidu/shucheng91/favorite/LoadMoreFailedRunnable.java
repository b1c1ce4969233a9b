/*
 * Runs on the UI thread when a page load yields nothing usable, and marks the load-more controller
 * as having reached the end.
 */
package com.baidu.shucheng91.favorite;

class LoadMoreFailedRunnable implements Runnable {

	final LoadMoreFavoritesRunnable task;

	LoadMoreFailedRunnable(LoadMoreFavoritesRunnable task) {
		this.task = task;
	}

	@Override
	public void run() {
		task.activity.loadMoreHelper.setEndReached(true);
	}
}
