/*
 * Error code 0 forwards the progress value to onProgress; any other code goes to onError with that
 * code and no exception. A null callback is ignored.
 */
package com.baidu.shucheng.updatemgr.download;

import com.nd.net.download.OnProgressListener;

class ProgressListener implements OnProgressListener {
	final Downloader owner;
	final DownloadCallback callback;
	
	ProgressListener(Downloader downloader, DownloadCallback callback) {
		this.owner = downloader;
		this.callback = callback;
	}
	
	@SuppressWarnings("unchecked")
	@Override
	public void onProgress(int progress, int errorCode) {
		if (errorCode == 0) {
				if (callback != null)
					callback.onProgress(progress);
		} else {
				if (callback != null)
					callback.onError(errorCode, null);
			}
	}
}
