/*
 * Registers the shared connectivity receiver after a delay. When that receiver sees a network,
 * this class walks the stored download list and hands qualifying entries to
 * EpubDownloadManager.download.
 */
package com.baidu.shucheng.netresume;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.baidu.shucheng91.bookread.epub.download.EpubDownloadManager;
import com.baidu.shucheng91.bookread.ndb.book.BookStore;
import com.baidu.shucheng91.download.DownloadData;

import java.util.List;

public class DownloadResumer {

	static BroadcastReceiver connectivityReceiver =
			new ConnectivityReceiver();

	public static void scheduleRegister(Context context) {
		// The application context outlives any Activity passed in, so the delayed registration
		// does not keep that Activity alive.
		context = context.getApplicationContext();
		Handler handler = new Handler(Looper.getMainLooper());
		// 5秒后注册receiver
		handler.postDelayed(new RegisterReceiverTask(context), 5000L);
	}

	static void resumeDownloads(Context context) {
		List<DownloadData> downloadDataList =
				BookStore.getDownloadList(context);

		for (DownloadData downloadData : downloadDataList) {
			int pageCount = downloadData.getPageCount();
			// Only entries whose page count is exactly 18 are resumed.
			if (pageCount != 18) {
				continue;
			}
			// A true cover-url value selects "full", anything else "part".
			String part = EpubDownloadManager.isTrueValue(
					downloadData.getCoverUrl()) ?
					"full" :
					"part";
			EpubDownloadManager.download(context, downloadData.getBookId(),
					downloadData.getChapterInfo(),
					downloadData.getDescription(),
					part);
		}
	}
}
