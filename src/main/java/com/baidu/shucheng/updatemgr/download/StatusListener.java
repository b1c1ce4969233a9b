/*
 * 2xx calls onSuccess with the code; 4xx and 5xx call onError with -9 and no exception; other
 * codes, such as 3xx, do nothing.
 */
package com.baidu.shucheng.updatemgr.download;

import com.nd.net.download.OnStatusListener;

class StatusListener implements OnStatusListener {
	final Downloader owner;
	final DownloadCallback callback;
	
	StatusListener(Downloader downloader, DownloadCallback callback) {
		this.owner = downloader;
		this.callback = callback;
	}
	
	@SuppressWarnings("unchecked")
	@Override
	public void onStatus(int id, int statusCode) {
		if (statusCode >= 200 && statusCode < 300) { // 请求成功
			if (callback != null)
				callback.onSuccess(statusCode);
		} else if (statusCode / 100 == 4 || statusCode / 100 == 5) { // 请求错误包括404、403、500
			// Integer division picks the class: 404 / 100 == 4, 503 / 100 == 5.
			if (callback != null) {
				callback.onError(-9, null);
			}
		}
	}
}
