package com.baidu.shucheng91.zone.novelzone;

import com.baidu.shucheng91.zone.loder.ChapterRefreshCallback;

/**
 * Keeps the directory activity for the ChapterRefreshCallback and adds no behaviour.
 */
class ChapterRefreshListener implements ChapterRefreshCallback {
	final ROChapterActivity activity;
	ChapterRefreshListener(ROChapterActivity activity) {
		this.activity = activity;
	}
}
