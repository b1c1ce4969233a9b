/*
 * Handles a failed transfer: a nonzero error code goes to the callback with its exception, is
 * logged, and then the downloader is released and the session removed. An error code of 0 is
 * ignored entirely.
 */
package com.baidu.shucheng91.download;

import com.nd.android.pandareaderlib.util.Logger;
import com.nd.net.http.ErrorListener;

class ContentFailureListener implements ErrorListener {
	final FileDownloader downloadManager;
	final DownloadCallback callback;

	ContentFailureListener(FileDownloader downloader, DownloadCallback callback){
		this.downloadManager = downloader;
		this.callback = callback;
	}

	@Override
	public void onFailure(int sessionId, int errorCode, Exception e) {
		if (errorCode != 0) {
			if(callback != null){
				callback.onError(errorCode, e);
			}
			Logger.log("sessionId = " + sessionId + ", errorCode = " + errorCode);
			Logger.logException(e);
			downloadManager.release();
			DownloadFactory.removeDownload(sessionId);
		}
	}
}
