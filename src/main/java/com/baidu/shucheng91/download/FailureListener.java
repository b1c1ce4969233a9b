/*
 * Handles a transfer failure: a nonzero error code is sent to the callback with its exception and
 * then logged. The downloader is released on every call, even for code 0, and DownloadFactory is
 * left untouched.
 */
package com.baidu.shucheng91.download;

import com.nd.android.pandareaderlib.util.Logger;
import com.nd.net.http.ErrorListener;

class FailureListener implements ErrorListener {
	final FileDownloader downloadManager;
	final DownloadCallback callback;

	FailureListener(FileDownloader downloader, DownloadCallback callback){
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
		}
		downloadManager.release();
	}
}
