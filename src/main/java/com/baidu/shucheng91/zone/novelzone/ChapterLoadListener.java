package com.baidu.shucheng91.zone.novelzone;

import com.baidu.shucheng91.zone.loder.ChapterLoadCallback;

/**
 * Keeps the directory activity for the ChapterLoadCallback and adds no behaviour.
 */
class ChapterLoadListener implements ChapterLoadCallback {
	final ROChapterActivity activity;
	ChapterLoadListener(ROChapterActivity activity) {
		this.activity = activity;
	}

}
