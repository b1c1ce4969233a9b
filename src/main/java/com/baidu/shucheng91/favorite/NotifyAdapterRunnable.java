/*
 * Posted by AddFavoritesTask to refresh the favorites adapter on the UI thread once ids are marked
 * syncing.
 */
package com.baidu.shucheng91.favorite;

class NotifyAdapterRunnable implements Runnable {

	final AddFavoritesTask task;

	NotifyAdapterRunnable(AddFavoritesTask task) {
		this.task = task;
	}

	public void run() {
		task.activity.bookAdapter.notifyDataSetChanged();
	}

}
