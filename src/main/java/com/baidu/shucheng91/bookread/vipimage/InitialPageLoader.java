/*
 * Resolves the current chapter's image path when run and reports the outcome through
 * owner.resultHandler. A stored reading record whose file still exists takes priority: its path
 * goes out as what 1, and its site fields are copied to the owner. Otherwise getChapterPage(0,
 * true, first) decides: index 6 sends its path as what 1, index 14 sends 6, and anything else,
 * including null, sends 3.
 */
package com.baidu.shucheng91.bookread.vipimage;

import android.database.Cursor;
import android.os.Message;

import com.baidu.shucheng.purchase.PurchaseResult;
import com.baidu.shucheng91.favorite.ReadingRecordDatabase;

import java.io.File;

class InitialPageLoader implements Runnable {
	final VipImage image;
	final boolean first;

	InitialPageLoader(VipImage paramVipImage, boolean paramBoolean) {
		image = paramVipImage;
		first = paramBoolean;
	}

	public void run() {
		ReadingRecordDatabase localReadingRecordDatabase = new ReadingRecordDatabase();
		localReadingRecordDatabase.openDatabase();
		Cursor localCursor = localReadingRecordDatabase.queryChapterRecord(image.bookId, image.chapterIndex);
		Object localObject1;
		Message localMessage;
		Message localObject2;
		// Only the first row is read; column 0 holds the path, 10 the site id and 12 the site
		// flag.
		if ((localCursor != null) && (localCursor.getCount() > 0)) {
			localCursor.moveToFirst();
			localObject1 = localCursor.getString(0);
			File localFile = new File((String) localObject1);
			if (localFile.exists()) {
				image.siteId = localCursor.getString(10);
				image.siteFlag = localCursor.getInt(12);
				localMessage = image.resultHandler.obtainMessage();
				localMessage.obj = localObject1;
				localMessage.what = 1;
				image.resultHandler.sendMessage(localMessage);
				if (localCursor != null)
					localCursor.close();
				localReadingRecordDatabase.closeDatabase();
				return;
			}
		}
		// On this path the cursor and database are closed before getChapterPage runs.
		if (localCursor != null)
			localCursor.close();
		localReadingRecordDatabase.closeDatabase();
		localObject1 = image.getChapterPage(0, true, first);
		if (localObject1 != null) {
			switch (((PurchaseResult) localObject1).getIndex()) {
			// On failure chapterIndex is raised by one, so chapter 4 becomes 5 before the message
			// is sent.
			default:
				image.chapterIndex = (1 + image.chapterIndex);
				image.resultHandler.sendEmptyMessage(3);
				break;
			case 14:
				image.chapterIndex = (1 + image.chapterIndex);
				image.resultHandler.sendEmptyMessage(6);
				break;
			case 6:
				localObject2 = image.resultHandler.obtainMessage();
				localObject2.obj = ((PurchaseResult) localObject1).getPath();
				localObject2.what = 1;
				image.resultHandler.sendMessage(localObject2);
			}
		} else {
			image.chapterIndex = (1 + image.chapterIndex);
			image.resultHandler.sendEmptyMessage(3);
		}
	}
}
