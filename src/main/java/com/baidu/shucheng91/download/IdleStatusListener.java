/*
 * Accepts idle notifications from the connection and deliberately does nothing with them, for
 * every session and status.
 */
package com.baidu.shucheng91.download;

import com.nd.net.http.IdleListener;

class IdleStatusListener implements IdleListener {
	final FileDownloader downloadManager;

	IdleStatusListener(FileDownloader downloader){
		this.downloadManager = downloader;
	}

	@Override
	public void onIdle(int sessionId, int idleStatus) {

	}
}
