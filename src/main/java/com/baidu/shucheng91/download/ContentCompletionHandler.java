/*
 * Ends a text download once the connection completes: it reports the outcome to the callback, then
 * releases the downloader and removes the session from DownloadFactory, even when no callback was
 * given.
 */
package com.baidu.shucheng91.download;

import com.nd.android.pandareaderlib.util.Logger;
import com.nd.net.http.CompleteListener;

class ContentCompletionHandler implements CompleteListener {
	final FileDownloader downloadManager;
	final DownloadCallback callback;
	final StringBuilder buffer;

	ContentCompletionHandler(FileDownloader downloader, DownloadCallback callback, StringBuilder buffer){
		this.downloadManager = downloader;
		this.callback = callback;
		this.buffer = buffer;
	}

	@Override
	public void onComplete(int sessionId, int statusCode) {
		Logger.log("sessionId = " + sessionId + ", errorCode = " + statusCode);
		if (callback != null) {
			if (statusCode == 0) {
				// On status 0 the text gathered in the shared buffer is handed over together with
				// a fixed result of 0.
				callback.onSuccess(Integer.valueOf(0), buffer.toString());
			} else {
				callback.onError(statusCode, null);
			}
		}
		downloadManager.release();
		DownloadFactory.removeDownload(sessionId);
	}



}
