/*
 * Turns a connection status into a callback event: status 0 means the session started and goes to
 * onStart, while any other status is logged and sent to onError with no exception.
 */
package com.baidu.shucheng91.download;

import com.nd.android.pandareaderlib.util.Logger;
import com.nd.net.http.ConnectListener;

class ConnectStatusHandler2 implements ConnectListener {
	final FileDownloader downloadManager;
	final DownloadCallback callback;

	ConnectStatusHandler2(FileDownloader downloader, DownloadCallback callback){
		this.downloadManager = downloader;
		this.callback = callback;
	}

	@Override
	public void onConnect(int sessionId, int status) {
		if (status == 0) {
			if (callback != null)
				callback.onStart(sessionId);
		} else {
			Logger.log("sessionId = " + sessionId + ", connectStatus = " + status);
			// The raw connect status becomes the error code, so a caller sees the same value that
			// was logged above.
			if (callback != null)
				callback.onError(status, (Exception)null);
		}
	}
}
