/*
 * Keeps the favorites screen in step with bookshelf changes. The activity's own
 * addedBookShelfAction refreshes the adapter, and the added-to-bookshelf broadcast stores the
 * book's id and absolute path in the shared bookPaths map.
 */
package com.baidu.shucheng91.favorite;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

class FavoriteBroadcastReceiver extends BroadcastReceiver {

	final MyFavoriteActivity activity;

	FavoriteBroadcastReceiver(MyFavoriteActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent != null) {
			if (MyFavoriteActivity.addedBookShelfAction.equals(intent.getAction())) {
				// bookAdapter is only assigned when SetupFavoriteListRunnable builds the list, so
				// a broadcast received before then refreshes nothing.
				if (activity.bookAdapter != null)
					activity.bookAdapter.notifyDataSetChanged();
			} else if ("com.nd.android.pandareader.actionAddedBookshelf".equals(intent.getAction())) {
				String bookId = intent.getStringExtra("bookId");
				String bookPath = intent.getStringExtra("absolutePath");
				// Both extras must be non-empty. bookPaths is a ConcurrentHashMap, which rejects
				// null keys and values.
				if (!TextUtils.isEmpty(bookId) && !TextUtils.isEmpty(bookPath)) {
					MyFavoriteActivity.bookPaths.put(bookId, bookPath);
				}
			}
		}
	}
}
