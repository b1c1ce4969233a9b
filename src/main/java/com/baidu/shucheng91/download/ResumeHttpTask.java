/*
 * Routes the HTTP status of a resumed download to the callback: 2xx codes become progress reports,
 * 4xx and 5xx are reduced to error -9, and anything else is only logged.
 */
package com.baidu.shucheng91.download;

import android.content.Context;
import com.nd.android.pandareaderlib.util.Logger;

class ResumeHttpTask extends DownloadResultListener {
	final FileDownloader downloadManager;
	final DownloadCallback callback;

	ResumeHttpTask(FileDownloader downloader, Context context, String someString, DownloadCallback callback) {
		super(context, someString);
		this.downloadManager = downloader;
		this.callback = callback;
	}

	@Override
	public void onHttpStatus(int sessionId, int httpStatus) {
		// Integer division sorts codes by class: 404 / 100 is 4 and 503 / 100 is 5, so both report
		// -9, while 304 / 100 is 3 and is only logged.
		if (httpStatus >= 200 && httpStatus < 300 && callback != null) {
			callback.onProgress(httpStatus);
		} else if (httpStatus / 100 == 4 || httpStatus / 100 == 5) {
			// client or server error
			if (callback != null) {
				callback.onError(-9,
						null);
			}
		} else {
			Logger.log("sessionId = " + sessionId + ", httpStatus = " + httpStatus);
		}
	}
}
