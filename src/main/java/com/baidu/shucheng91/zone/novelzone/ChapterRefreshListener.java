package com.baidu.shucheng91.zone.novelzone;

import com.baidu.shucheng91.zone.loder.AdvanceMarker;

/**
 * Keeps the directory activity for the AdvanceMarker and adds no behaviour.
 */
class ChapterRefreshListener implements AdvanceMarker {
	final ROChapterActivity activity;
	ChapterRefreshListener(ROChapterActivity activity) {
		this.activity = activity;
	}
}
