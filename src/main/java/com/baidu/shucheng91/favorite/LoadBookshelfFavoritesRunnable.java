/*
 * Builds the favorites screen's initial data. Each bookshelf database entry with a path and an id
 * whose file exists and is NDL or EPUB has its path stored in bookPaths, is removed from
 * syncingBookIds and, with one exception, has its id collected. The collected ids go to
 * fetchSyncedBookIds, the favorites are loaded, and SetupFavoriteListRunnable is posted to the UI
 * thread to build the list.
 */
package com.baidu.shucheng91.favorite;

import android.text.TextUtils;

import com.baidu.shucheng91.bookread.ndlcache.NdlBookCache;
import com.baidu.shucheng91.bookshelf.BookInfo;
import com.baidu.shucheng91.bookshelf.BookShelfDatabase;
import com.nd.android.pandareaderlib.util.Logger;
import com.brivirix.compat.obletec.ObleTecCompat;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

class LoadBookshelfFavoritesRunnable implements Runnable {

	final MyFavoriteActivity activity;

	LoadBookshelfFavoritesRunnable(MyFavoriteActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		ArrayList<String> ids = new ArrayList<>();
		BookShelfDatabase bookShelfDatabase = new BookShelfDatabase();
		final List<BookInfo> books = bookShelfDatabase
				.listAllItems();
		if (books != null && books.size() > 0) {
			int size = books.size();
			for (int i = 0; i < size; i++) {
				BookInfo bookInfo = books.get(i);
				// Null entries, entries without a path or id, and files that no longer exist are
				// skipped and not stored in bookPaths.
				if (bookInfo == null) {
					continue;
				}
				String path = bookInfo.path;
				if (TextUtils.isEmpty(path)) {
					continue;
				}
				String bookId = bookInfo.bookId;
				if (TextUtils.isEmpty(bookId)) {
					continue;
				}
				if (!new File(path).exists()) {
					continue;
				}
				if (NdlBookCache.isNdlFile(path)) {
					MyFavoriteActivity.syncingBookIds.remove(bookId);
					MyFavoriteActivity.bookPaths.put(bookId, path);
					// The path is stored before the site check, so an NDL file that fails to read
					// still counts as local but its id is not collected.
					try {
						// books from the CML site are not synced
						if (!ObleTecCompat.isCMLSite(NdlBookCache.getNdlFile(path).getSiteID())) {
							ids.add(bookId);
						}
					} catch (Exception e) {
						Logger.e(e);
					}
				} else if (NdlBookCache.isEpubFile(path)) {
					MyFavoriteActivity.syncingBookIds.remove(bookId);
					MyFavoriteActivity.bookPaths.put(bookId, path);
					ids.add(bookId);
				}
			}
		}
		// Called even with an empty list when no book qualifies.
		activity.fetchSyncedBookIds(ids);
		List result = activity.loadFavorites(true);
		activity.runOnUiThread(new SetupFavoriteListRunnable(this, result));
	}

}
