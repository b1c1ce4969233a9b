/*
 * Book-level variant of the residual advancer: prepareRequest stores the appended book URL as the
 * chapter path, and canStart purchases through the URL resolved from that path.
 */
package com.baidu.shucheng91.zone.loder;

import com.baidu.shucheng.api.UrlBuilder;

public class ResidualBookAdvancer extends ResidualChapterAdvancer {

	public ResidualBookAdvancer(String bookKey, String bookId) {
		super(bookKey, bookId);
	}

	@Override
	public String sleepBriefly() {
		return UrlBuilder.appendBookParams(getChapterKey(), currentChapter.getResourceName(),
				currentChapter.getChecksum(), getSourceName());
	}

	@Override
	public String getCacheDir() {
		return UrlBuilder.resolveUrl(getChapterPath());
	}
}
