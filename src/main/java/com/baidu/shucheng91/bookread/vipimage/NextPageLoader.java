/*
 * Performs the same lookup as InitialPageLoader for the current chapter: a stored record whose
 * file exists is sent as what 1, with its site fields copied; otherwise getChapterPage(0, true,
 * first) is used. Failures lower chapterIndex by one instead of raising it, and a chapterIndex
 * past chapterManager's page count is checked before the purchase result.
 */
package com.baidu.shucheng91.bookread.vipimage;

import android.database.Cursor;
import android.os.Message;

import com.baidu.shucheng.purchase.PurchaseResult;
import com.baidu.shucheng91.favorite.ReadingRecordDatabase;

import java.io.File;

class NextPageLoader implements Runnable {
	final VipImage image;
	final boolean first;

	NextPageLoader(VipImage paramVipImage, boolean paramBoolean) {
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
		if (localCursor != null)
			localCursor.close();
		localReadingRecordDatabase.closeDatabase();
		// getChapterPage runs before the range check below, so it is called even for an
		// out-of-range index.
		localObject1 = image.getChapterPage(0, true, first);
		// With 10 total pages the last valid index is 9, so chapterIndex 10 fails this check, is
		// set back to 9, and what 5 is sent.
		if ((image.chapterManager != null) && (image.chapterIndex > image.chapterManager.getTotalPages() - 1)){
			image.chapterIndex = (-1 + image.chapterIndex);
			image.resultHandler.sendEmptyMessage(5);
		}
		else if (localObject1 != null) {
			switch (((PurchaseResult) localObject1).getIndex()) {
			default:
				image.chapterIndex = (-1 + image.chapterIndex);
				image.resultHandler.sendEmptyMessage(3);
				break;
			case 14:
				image.chapterIndex = (-1 + image.chapterIndex);
				image.resultHandler.sendEmptyMessage(6);
				break;
			// Index 6 is the only result that keeps chapterIndex unchanged and sends the path as
			// what 1.
			case 6:
				localObject2 = image.resultHandler.obtainMessage();
				localObject2.obj = ((PurchaseResult) localObject1).getPath();
				localObject2.what = 1;
				image.resultHandler.sendMessage(localObject2);
			}
		} else{
			image.chapterIndex = (-1 + image.chapterIndex);
			image.resultHandler.sendEmptyMessage(3);
		}
	}
}
