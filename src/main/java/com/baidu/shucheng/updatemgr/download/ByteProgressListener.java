/*
 * Forwards each step report's total to DownloadCallback.onStep, dropping the download id; with a
 * null callback it does nothing.
 */
package com.baidu.shucheng.updatemgr.download;

import com.nd.net.download.OnStepListener;

class ByteProgressListener implements OnStepListener {
	final Downloader owner;
	final DownloadCallback callback;
	
	ByteProgressListener(Downloader downloader, DownloadCallback callback) {
		this.owner = downloader;
		this.callback = callback;
	}
	
	@Override
	public void onStep(int id, int total) {
		if (callback != null) 
			callback.onStep(total);
	}
}
