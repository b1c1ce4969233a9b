/*
 * Runs on the UI thread after a successful sync request: it replaces the favorites with the
 * freshly loaded list, shows a toast and refreshes the adapter.
 */
package com.baidu.shucheng91.favorite;

import com.baidu.shucheng91.common.ToastHelper;
import com.nd.android.pandareader.dudu.R;

import java.util.List;

class FavoriteDeleteDoneRunnable implements Runnable {

	final List result;
	final FavoriteDeleteRunnable task;

	FavoriteDeleteDoneRunnable(FavoriteDeleteRunnable task, List result) {
		this.task = task;
		this.result = result;
	}

	@Override
	public void run() {
		task.activity.favorites.clear();
		task.activity.addFavorites(result);
		ToastHelper.showShort(task.activity
				.getString(R.string.bc));
		// Header state 0 removes the sync header; SetupFavoriteListRunnable sets state 1 only
		// while synced ids exist, and these were just cleared.
		task.activity.bookAdapter.setHeaderState(0);
		task.activity.bookAdapter.notifyDataSetChanged();
	}
}
