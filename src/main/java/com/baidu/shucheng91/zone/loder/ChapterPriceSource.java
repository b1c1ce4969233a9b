package com.baidu.shucheng91.zone.loder;

import com.baidu.shucheng.api.UrlBuilder;

public class ChapterPriceSource extends ResidualChapterAdvancer {

    public ChapterPriceSource(String bookId, String chapterId) {
        super(bookId, chapterId);
    }

	@Override
	public void setChapterPath(String chapterPath) {
		super.setChapterPath(chapterPath);
	}
	
	/**
	 * Both URLs use the book key, the bookId passed to the constructor.
	 */
	@Override
	public String getCacheDir() {
		return UrlBuilder.getBookInfoUrl(getBookKey());
	}
	
	@Override
	public String sleepBriefly() {
		return UrlBuilder.getUserBookUrl(getBookKey(), null);
	}
	
}
