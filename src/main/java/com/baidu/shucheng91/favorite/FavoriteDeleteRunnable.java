/*
 * Sends the activity's syncedBookIds in one blocking request. If the server returns code 0 with a
 * non-empty success list, the ids are cleared, favorites are reloaded on this thread and
 * FavoriteDeleteDoneRunnable is posted to the UI thread. If success was never reached,
 * FavoriteDeleteFailedRunnable is posted instead.
 */
package com.baidu.shucheng91.favorite;

import com.baidu.netprotocol.FavoriteResultBean;
import com.baidu.shucheng.api.UrlBuilder;
import com.baidu.shucheng.response.BdwxResponse;
import com.baidu.shucheng91.common.file.RequestType;
import com.nd.android.pandareaderlib.util.Logger;

import java.util.List;

class FavoriteDeleteRunnable implements Runnable {

	final MyFavoriteActivity activity;

	FavoriteDeleteRunnable(MyFavoriteActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		boolean success = false;
		try {
			BdwxResponse response = activity.requestClient.load(
					RequestType.ACT, 7001,
					UrlBuilder.getBookIdsUrl(activity.syncedBookIds),
					BdwxResponse.class);
			// A null response throws here; the catch logs it and, since success is still false,
			// the failure runnable is posted.
			if (response.getCode() == 0) {
				FavoriteResultBean resultBean = FavoriteResultBean.getIns(response
						.getResult());
				if (resultBean != null) {
					List<String> successList = resultBean.getSuccess();
					// Code 0 alone is not enough: a missing or empty success list counts as
					// failure.
					if (successList != null && !successList.isEmpty()) {
						success = true;
					}
				}
			}
			if (success) {
				if (activity.syncedBookIds != null) {
					activity.syncedBookIds.clear();
				}
				// The reload happens before posting, so the UI runnable receives a finished list.
				final List result = activity.loadFavorites(true);
				activity.runOnUiThread(new FavoriteDeleteDoneRunnable(this,
						result));
				// isSyncing is cleared only on this success path.
				activity.isSyncing = false;
			}
		} catch (Exception e) {
			Logger.e(e);
		}
		if (!success) {
			activity.runOnUiThread(new FavoriteDeleteFailedRunnable(this));
		}
	}
}
