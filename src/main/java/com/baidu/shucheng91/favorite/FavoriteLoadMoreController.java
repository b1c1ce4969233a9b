/*
 * Connects the generic LoadMoreController to the favorites screen: each load-more request from the
 * controller calls the activity's loadMoreFavorites, reached through SetupFavoriteListRunnable's
 * task.
 */
package com.baidu.shucheng91.favorite;

import android.view.View;
import android.widget.ListView;

import com.baidu.shucheng.ui.common.LoadMoreAdapter;
import com.baidu.shucheng.ui.common.LoadMoreController;

class FavoriteLoadMoreController extends LoadMoreController {

	final SetupFavoriteListRunnable task;

	FavoriteLoadMoreController(SetupFavoriteListRunnable task,
			ListView listView, LoadMoreAdapter adapter, View footerView) {
		super(listView, adapter, footerView);
		this.task = task;
	}

	@Override
	public void onLoadMore() {
		task.task.activity.loadMoreFavorites();
	}

}
