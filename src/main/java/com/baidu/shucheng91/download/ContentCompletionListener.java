/*
 * Completes a download whose body is held in a ByteArrayHolder: status 0 passes that holder and
 * the buffer's text to onSuccess, and any other status goes to onError.
 */
package com.baidu.shucheng91.download;

import com.nd.net.http.CompleteListener;
import com.nd.net.http.ByteArrayHolder;

class ContentCompletionListener implements CompleteListener {
	final FileDownloader downloadManager;
	final DownloadCallback callback;
	final ByteArrayHolder content;
	final StringBuilder buffer;

	ContentCompletionListener(FileDownloader downloader, DownloadCallback callback, ByteArrayHolder content,
			StringBuilder buffer){
		this.downloadManager = downloader;
		this.callback = callback;
		this.content = content;
		this.buffer = buffer;
	}

	@Override
	public void onComplete(int sessionId, int statusCode) {
		if (callback != null) {
			if (statusCode == 0) {
				callback.onSuccess(content, buffer.toString());
			} else {
				callback.onError(statusCode, null);
			}
		}
		// This cleanup runs after the callback and also runs when the callback is null, so the
		// session is dropped from DownloadFactory in both cases.
		downloadManager.release();
		DownloadFactory.removeDownload(sessionId);
	}


}
