/*
 * Maps HTTP status codes onto the download callback. Any 2xx code is forwarded as progress, 4xx
 * and 5xx become an error with code -9, and all other codes are only logged.
 */
package com.baidu.shucheng91.download;

import android.content.Context;
import com.nd.android.pandareaderlib.util.Logger;

class DownloadHttpTask extends DownloadResultListener {
	final FileDownloader downloadManager;
	final DownloadCallback callback;

	DownloadHttpTask(FileDownloader downloader, Context context, String someString,
			DownloadCallback callback) {
		super(context, someString);
		this.downloadManager = downloader;
		this.callback = callback;
	}

	@Override
	public void onHttpStatus(int sessionId, int status) {
		// A 2xx status with no callback skips this branch and, since it is not 4xx or 5xx, gets
		// logged instead; for example, 200 with a null callback reaches the log.
		if (status >= 200 && status < 300 && callback != null) {
			callback.onProgress(status);
		} else if (status / 100 == 4 || status / 100 == 5) {
			// client or server error
			if (callback != null) {
				callback.onError(-9, null);
			}
		} else {
			Logger.log("sessionId = " + sessionId + ", httpStatus = " + status);
		}
	}
}
