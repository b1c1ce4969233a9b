/*
 * Records the outcome of a byte download in objects the caller supplies. On success it copies the
 * received bytes into its own holder and sets the result code to 0. On any error it sets the code
 * to -9, whatever code and exception were reported.
 */
package com.baidu.shucheng91.download;

import com.baidu.shucheng91.common.ResultMessage;
import com.nd.net.http.ByteArrayHolder;

class ContentResultHandler extends DownloadCallback<ByteArrayHolder> {
	final FileDownloader downloadManager;
	final ResultMessage resultMessage;
	final ByteArrayHolder content;
	final DownloadStateListener progressListener;

	ContentResultHandler(FileDownloader downloader, DownloadStateListener progressListener, ByteArrayHolder content, ResultMessage resultMessage) {
		this.downloadManager = downloader;
		this.progressListener = progressListener;
		this.content = content;
		this.resultMessage = resultMessage;
	}

	@Override
	public void onStart(int sessionId) {
		// The base class handling runs first, then the optional state listener is told that this
		// session has started.
		super.onStart(sessionId);

		if (progressListener != null) {
			progressListener.onStateChanged(sessionId);
		}
	}

	@Override
	public void onSuccess(ByteArrayHolder result, String unZipFile) {
		content.setBytes(result.getBytes());
		resultMessage.setResultCode(0);
	}

	@Override
	public void onError(int resultCode, Exception e) {
		resultMessage.setResultCode(-9);
	}
}
