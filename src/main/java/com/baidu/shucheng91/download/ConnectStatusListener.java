/*
 * Reports the result of a connection attempt: a zero status starts the download through the
 * callback, and every other status is logged first and then reported as an error carrying a null
 * exception.
 */
package com.baidu.shucheng91.download;

import com.nd.android.pandareaderlib.util.Logger;
import com.nd.net.http.ConnectListener;

class ConnectStatusListener implements ConnectListener {
	final FileDownloader downloadManager;
	final DownloadCallback callback;

	ConnectStatusListener(FileDownloader downloader, DownloadCallback callback){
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
			if (callback != null)
				callback.onError(status, null);
		}
	}
}
