/*
 * Adds load-more paging to FavoriteBookAdapter, reading the paging state from the activity reached
 * through SetupFavoriteListRunnable and its task.
 */
package com.baidu.shucheng91.favorite;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.shucheng.ui.bookdetail.ReaderLauncher;
import com.baidu.shucheng91.common.file.DrawableLoader;
import com.baidu.shucheng91.favorite.ndview.FavoriteBookAdapter;

import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

class FavoriteAdapter extends FavoriteBookAdapter {

	final SetupFavoriteListRunnable task;

	FavoriteAdapter(SetupFavoriteListRunnable task, Context context,
			DrawableLoader rm, ReaderLauncher helper, List favorites,
			ConcurrentHashMap favoriteItems, List locallyAddedFavIds) {
		super(context, rm, helper, favorites, favoriteItems,
				locallyAddedFavIds);
		this.task = task;
	}

	@Override
	public boolean hasLoadMore() {
		int loadedCount = task.task.activity.favorites.size();
		// Offers the footer only outside edit mode with at least one favorite loaded and fewer
		// than the total; e.g. 20 of 45 loaded gives true, while 45 of 45 or 0 loaded gives false.
		return !task.task.activity.isEditMode && loadedCount != 0
				&& loadedCount < task.task.activity.totalCount.get();
	}

	@Override
	protected View getLoadMoreView(ViewGroup parent) {
		// Returns the footer that SetupFavoriteListRunnable inflated and also gave to the
		// load-more controller.
		return task.task.activity.footerView;
	}
}
