package com.baidu.shucheng91.zone.novelzone;

import android.os.FileObserver;

import java.io.File;

class ChapterFileObserver extends FileObserver {
	final ROChapterActivity activity;
	final String path;
	/**
	 * Watches path, but records keys under path2.
	 */
	ChapterFileObserver(ROChapterActivity activity, String path, int mask, String path2) {
		super(path, mask);
		this.activity = activity;
		this.path = path2;
	}
	@Override
    public void onEvent(int event, String path) {

        // Every event whose name does not end in ".zip" is recorded. A null name gives a key
        // ending in "null", e.g. "dir/null".
        if (path == null || !path.endsWith(".zip")) {
            ROChapterActivity rOChapterActivity = ChapterFileObserver.this.activity;
            rOChapterActivity.pendingLoads.put(ChapterFileObserver.this.path + File.separator + path, true);
        }
    }
	
}
