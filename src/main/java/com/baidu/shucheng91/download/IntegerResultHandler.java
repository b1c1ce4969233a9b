/*
 * Writes an integer download result into a shared ResultMessage. onSuccess stores the result as
 * the code and the unZipFile string as the default URL. onError stores -9 regardless of the code
 * it was given.
 */
package com.baidu.shucheng91.download;

import com.baidu.shucheng91.common.ResultMessage;

class IntegerResultHandler extends DownloadCallback<Integer> {
	final FileDownloader downloadManager;
	final ResultMessage resultMessage;
	final DownloadStateListener progressListener;

	IntegerResultHandler(FileDownloader downloader, DownloadStateListener progressListener, ResultMessage resultMessage) {
		this.downloadManager = downloader;
		this.progressListener = progressListener;
		this.resultMessage = resultMessage;
	}

	@Override
	public void onStart(int sessionId) {
		// Base handling runs before the optional state listener is told about the session.
		super.onStart(sessionId);

		if (progressListener != null) {
			progressListener.onStateChanged(sessionId);
		}
	}

	@Override
	public void onSuccess(Integer result, String unZipFile) {
		resultMessage.setResultCode(result);
		resultMessage.setDefaultUrl(unZipFile);
	}

	@Override
	public void onError(int resultCode, Exception e) {
		resultMessage.setResultCode(-9);
	}
}
