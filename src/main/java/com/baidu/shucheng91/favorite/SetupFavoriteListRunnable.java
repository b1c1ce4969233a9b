/*
 * Builds the favorites list on the UI thread once LoadBookshelfFavoritesRunnable has loaded data.
 * It finds the ListView if needed, inflates the load-more footer and adds the loaded favorites. It
 * then creates a FavoriteAdapter over the shared bookPaths and syncingBookIds, sets the sync
 * header and wires the data observer and load-more controller. Last, it attaches the adapter and
 * hides the waiting indicator.
 */
package com.baidu.shucheng91.favorite;

import android.widget.ListView;

import com.nd.android.pandareader.dudu.R;

import java.util.List;

class SetupFavoriteListRunnable implements Runnable {

	final List favorites;
	final LoadBookshelfFavoritesRunnable task;

	SetupFavoriteListRunnable(LoadBookshelfFavoritesRunnable task,
			List favorites) {
		this.task = task;
		this.favorites = favorites;
	}

	@Override
	public void run() {
		if (task.activity.listView == null)
			task.activity.listView = (ListView) task.activity.findViewById(R.id.e0);
		// The footer is inflated with the list as parent but not attached;
		// FavoriteAdapter.getLoadMoreView returns this same view and the controller is given it.
		task.activity.footerView = task.activity.getLayoutInflater().inflate(
				R.layout.d6, task.activity.listView, false);
		task.activity.addFavorites(favorites);
		task.activity.bookAdapter = new FavoriteAdapter(this, task.activity,
				task.activity.requestManager, task.activity.shelfHelper,
				task.activity.favorites, MyFavoriteActivity.bookPaths,
				MyFavoriteActivity.syncingBookIds);
		boolean hasSync = !(task.activity.syncedBookIds == null || task
				.activity.syncedBookIds.isEmpty());
		// The header is set only when synced ids exist, so the state passed is always 1; otherwise
		// the adapter keeps its default header.
		if (hasSync) {
			task.activity.bookAdapter.setHeaderState(hasSync ? 1 : 0);
			task.activity.bookAdapter
					.setHeaderCount(task.activity.syncedBookIds.size());
		}
		// Registered before the adapter is attached so later data changes call updateSyncLayout;
		// the direct call below covers the first layout.
		task.activity.bookAdapter.registerDataSetObserver(task.activity
				.getDataObserver());
		task.activity.loadMoreHelper = new FavoriteLoadMoreController(this,
				task.activity.listView, task.activity.bookAdapter,
				task.activity.footerView);
		task.activity.updateSyncLayout();
		task.activity.listView.setAdapter(task.activity.bookAdapter);
		task.activity.hideWaiting();
	}
}
