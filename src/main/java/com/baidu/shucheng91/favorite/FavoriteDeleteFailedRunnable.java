/*
 * Fallback posted to the UI thread when the sync request fails; it calls the activity's
 * onSyncFinished.
 */
package com.baidu.shucheng91.favorite;

class FavoriteDeleteFailedRunnable implements Runnable {

	final FavoriteDeleteRunnable task;

	FavoriteDeleteFailedRunnable(FavoriteDeleteRunnable task) {
		this.task = task;
	}

	@Override
	public void run() {
		task.activity.onSyncFinished();
	}

}
