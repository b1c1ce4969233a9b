/*
 * Fetches the next page of 20 favorites from the activity's nextOffset with a blocking request. A
 * non-empty page has its offline ids collected, moves nextOffset to the server's index, is posted
 * through AppendFavoritesRunnable and updates totalCount. A null response, a non-zero code, an
 * unparsable result or an empty page posts LoadMoreFailedRunnable instead.
 */
package com.baidu.shucheng91.favorite;

import com.baidu.netprotocol.FavoriteBean;
import com.baidu.shucheng.api.UrlBuilder;
import com.baidu.shucheng.response.BdwxResponse;
import com.baidu.shucheng91.common.file.RequestType;

import java.util.List;

class LoadMoreFavoritesRunnable implements Runnable {

	final MyFavoriteActivity activity;

	LoadMoreFavoritesRunnable(MyFavoriteActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		BdwxResponse response = activity.requestClient.load(RequestType.ACT,
				7001,
				UrlBuilder.getIndexPageUrl(activity.nextOffset.get(), 20),
				BdwxResponse.class);
		if (response != null && response.getCode() == 0) {
			FavoriteBean favoriteBean = FavoriteBean.getIns(response
					.getResult());
			if (favoriteBean != null) {
				List<FavoriteBean.Favorite> newFavorites = favoriteBean
						.getList();
				// An empty page is handled like an error, so paging ends instead of being retried.
				if (newFavorites != null && !newFavorites.isEmpty()) {
					activity.collectOfflineIds(newFavorites);
					// The next offset comes from the server's index, not from the old offset plus
					// the page size.
					activity.nextOffset.getAndSet(favoriteBean.getIndex());
					activity.runOnUiThread(new AppendFavoritesRunnable(this,
							newFavorites));
					activity.totalCount.getAndSet(favoriteBean.getCount());
					return;
				}
			}
		}
		activity.runOnUiThread(new LoadMoreFailedRunnable(this));
	}
}
