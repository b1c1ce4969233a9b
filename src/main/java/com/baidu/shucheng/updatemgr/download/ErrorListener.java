/*
 * Passes a nonzero error code and its exception to onError; for every code, including 0, it then
 * resets retries and cancels the download id.
 */
package com.baidu.shucheng.updatemgr.download;

import com.nd.net.download.OnErrorListener;

class ErrorListener implements OnErrorListener {
	final Downloader owner;
	final DownloadCallback callback;
	
	ErrorListener(Downloader downloader, DownloadCallback callback) {
		this.owner = downloader;
		this.callback = callback;
	}
	
	@SuppressWarnings("unchecked")
	@Override
	public void onError(int id, int errorCode, Exception e) {
		if (errorCode != 0) {
				if (callback != null) 
					callback.onError(errorCode, e);
			}
		owner.resetRetries();
		owner.cancel(id);
	}
}
