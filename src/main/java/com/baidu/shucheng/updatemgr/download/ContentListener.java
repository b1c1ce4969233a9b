/*
 * Appends every content chunk to the builder Downloader seeded with the URL; FinishListener hands
 * the accumulated text to onComplete.
 */
package com.baidu.shucheng.updatemgr.download;

import com.nd.net.download.OnContentListener;

class ContentListener implements OnContentListener {
	final Downloader owner;
	final StringBuilder builder;
	
	ContentListener(Downloader downloader, StringBuilder builder) {
		this.owner = downloader;
		this.builder = builder;
	}
	
	@Override
	public void onContent(int id, String content) {
		builder.append(content);
	}
}
