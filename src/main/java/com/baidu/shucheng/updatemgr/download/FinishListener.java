/*
 * Status 0 sends onComplete the value 0 and the accumulated text, any other status goes to onError
 * with no exception; in both cases retries reset and the download id is cancelled.
 */
package com.baidu.shucheng.updatemgr.download;

import com.nd.net.download.OnFinishListener;

class FinishListener implements OnFinishListener {
	final Downloader owner;
	final DownloadCallback callback;
	final StringBuilder builder;
	
	FinishListener(Downloader downloader, DownloadCallback callback, StringBuilder builder) {
		this.owner = downloader;
		this.callback = callback;
		this.builder = builder;
	}
	
	@SuppressWarnings("unchecked")
	@Override
	public void onFinish(int id, int statusCode) {
		if (callback != null) {
			if (statusCode == 0) // 下载完成
				callback.onComplete(Integer.valueOf(0), builder.toString());
			else
				callback.onError(statusCode, null);
		}
		
		owner.resetRetries();
		owner.cancel(id);
	}
}
