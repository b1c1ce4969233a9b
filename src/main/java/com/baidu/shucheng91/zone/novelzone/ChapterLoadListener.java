package com.baidu.shucheng91.zone.novelzone;

import com.baidu.shucheng91.zone.loder.LoadMarker;

/**
 * Keeps the directory activity for the LoadMarker and adds no behaviour.
 */
class ChapterLoadListener implements LoadMarker {
	final ROChapterActivity activity;
	ChapterLoadListener(ROChapterActivity activity) {
		this.activity = activity;
	}

}
