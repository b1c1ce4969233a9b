/*
 * Adds the favorites whose ids are in al to the local bookshelf. Ids that already have a local
 * path, are being synced or are offline are dropped first, and the rest are marked in the shared
 * syncingBookIds set before the UI is asked to refresh. Each remaining id is matched to its
 * favorite, its book file is prepared through shelfHelper, the book goes to BookshelfActions and
 * its path is stored in bookPaths. A toast then summarises the outcome, addedBookShelfAction is
 * broadcast, and the bookshelf handler is messaged if any book was added.
 */
package com.baidu.shucheng91.favorite;

import android.content.Intent;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.baidu.netprotocol.FavoriteBean;
import com.baidu.netprotocol.NdlFile;
import com.baidu.shucheng.ui.bookshelf.BookItemBuilder;
import com.baidu.shucheng.ui.bookshelf.BookshelfActions;
import com.baidu.shucheng.ui.bookshelf.BookshelfManager;
import com.baidu.shucheng91.ApplicationInit;
import com.baidu.shucheng91.common.ToastHelper;
import com.nd.android.pandareader.dudu.R;
import com.nd.android.pandareaderlib.util.StringCodec;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

class AddFavoritesTask implements Runnable {

	final MyFavoriteActivity activity;
	/**
	 * Book id strings to add; skipped ids are removed from this same list, so the caller's list
	 * changes too.
	 */
	final ArrayList al;

	AddFavoritesTask(MyFavoriteActivity activity, ArrayList al) {
		this.activity = activity;
		this.al = al;
	}

	@Override
	public void run() {
		final ConcurrentHashMap<String, String> bookPaths = MyFavoriteActivity.bookPaths;
		// Favorites count taken before the copy below; the inner search indexes that copy up to
		// this count.
		final int size = activity.favorites.size();
		final int alSize = al.size();
		// pendingState counts the books actually prepared in this run and drives the toast and
		// handler message.
		activity.pendingState = 0;
		int count = 0;
		for (int i = 0; i < al.size(); i++) {
			String bookId = (String) al.get(i);
			if (bookPaths.containsKey(bookId)
					|| MyFavoriteActivity.syncingBookIds.contains(bookId)
					|| activity.offlineBookIds.contains(bookId)) {
				count++;
				// Removing by value shifts later items left, so i is decremented to recheck the
				// same index; e.g. al=[a,b,c] with b skipped becomes [a,c], and c is then checked
				// at index 1.
				al.remove(bookId);
				i--;
			} else {
				// Marking the id as syncing makes any other run skip it; it is removed again once
				// its favorite has been handled.
				MyFavoriteActivity.syncingBookIds.add(bookId);
			}
		}
		activity.runOnUiThread(new NotifyAdapterRunnable(this));
		List<FavoriteBean.Favorite> localFavorites = new ArrayList(
				activity.favorites);
		FavoriteBean.Favorite localFavorite;
		for (int i = 0; i < al.size(); i++) {
			String bookId = (String) al.get(i);
			for (int j = 0; j < size; j++) {
				localFavorite = localFavorites.get(j);
				if (!TextUtils.equals(bookId, localFavorite.getBookid())) {
					continue;
				}
				NdlFile ndlFile = activity.shelfHelper
						.prepareBookFile(localFavorite.getBookid(),
								StringCodec.encodeName(localFavorite.getBookname()), "0", null,
								MyFavoriteActivity.toNdlFile(localFavorite));
				// A null file means nothing is added or counted, but the id is still removed from
				// syncingBookIds.
				if (ndlFile != null) {
					BookshelfActions.processBook(new BookItemBuilder(ndlFile.getAbsolutePath())
							.setBookName(localFavorite.getBookname()).setBookId(localFavorite.getBookid())
							.setAddFavorite(true).setRefresh(true).build());
					String filePath = ndlFile.getAbsolutePath();
					if (!TextUtils.isEmpty(filePath))
						bookPaths.put(ndlFile.getBookId(), filePath);
					activity.pendingState++;
				}
				MyFavoriteActivity.syncingBookIds.remove(bookId);
				break;
			}
		}
		// With every id skipped the first message is shown; otherwise R.string.a_ with the added
		// count if any book was prepared, else R.string.ad. E.g. 3 selected, 1 skipped and 2
		// prepared shows a_ with 2.
		ToastHelper.showShort(count == alSize ? ApplicationInit.appContext
				.getString(R.string.hi)
				: activity.pendingState > 0 ? ApplicationInit.appContext
						.getString(R.string.a_, activity.pendingState)
						: ApplicationInit.appContext
								.getString(R.string.ad));
		Intent intent = new Intent(MyFavoriteActivity.addedBookShelfAction);
		LocalBroadcastManager.getInstance(activity).sendBroadcast(intent);
		if (activity.pendingState > 0) {
			Handler handler = BookshelfManager.getInstance().getHandler();
			if (handler != null) {
				handler.sendEmptyMessage(101);
			}
		}
	}
}
