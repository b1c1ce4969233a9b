/*
 * Gathers received text by appending every chunk to a caller-owned StringBuilder; since
 * StringBuilder is not synchronized, concurrent onData calls need ordering from outside.
 */
package com.baidu.shucheng91.download;

import com.nd.net.http.DataListener;

class StringDataCollector implements DataListener {
	final FileDownloader downloadManager;
	final StringBuilder buffer;

	StringDataCollector(FileDownloader downloader, StringBuilder buffer){
		this.downloadManager = downloader;
		this.buffer = buffer;
	}

	@Override
	public void onData(int sessionId, String data) {
		buffer.append(data);
	}
}
