/*
 * Meets the IdleListener contract with an empty onIdle, so idle events for any session trigger no
 * action.
 */
package com.baidu.shucheng91.download;

import com.nd.net.http.IdleListener;

class IdleStatusHandler implements IdleListener {
	final FileDownloader downloadManager;

	IdleStatusHandler(FileDownloader downloader){
		this.downloadManager = downloader;
	}

	@Override
	public void onIdle(int sessionId, int idleStatus) {
		
	}
}
