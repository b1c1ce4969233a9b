/*
 * Appends each text chunk a session delivers to a caller-supplied StringBuilder, in arrival order
 * and with nothing inserted between chunks.
 */
package com.baidu.shucheng91.download;

import com.nd.net.http.DataListener;

class StringDataAppender implements DataListener {
	final FileDownloader downloadManager;
	final StringBuilder buffer;

	StringDataAppender(FileDownloader downloader, StringBuilder buffer){
		this.downloadManager = downloader;
		this.buffer = buffer;
	}

	@Override
	public void onData(int sessionId, String data) {
		buffer.append(data);
	}
}
