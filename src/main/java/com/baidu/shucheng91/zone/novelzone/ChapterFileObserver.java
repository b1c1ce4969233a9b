/*
 * Watches a directory and marks each event's file in the activity's shared pendingLoads map, keyed
 * by keyDir, a separator and the event's path.
 */
package com.baidu.shucheng91.zone.novelzone;

import android.os.FileObserver;

import java.io.File;

class ChapterFileObserver extends FileObserver {
	final ROChapterActivity activity;
	final String keyDir;
	/**
	 * Watches path, but records keys under keyDir.
	 */
	ChapterFileObserver(ROChapterActivity activity, String path, int mask, String keyDir) {
		super(path, mask);
		this.activity = activity;
		this.keyDir = keyDir;
	}
	@Override
    public void onEvent(int event, String path) {

        // Names ending in .zip are skipped; a null path still gets a key, whose last part is the
        // text null.
        if (path == null || !path.endsWith(".zip")) {
            ROChapterActivity rOChapterActivity = ChapterFileObserver.this.activity;
            rOChapterActivity.pendingLoads.put(ChapterFileObserver.this.keyDir + File.separator + path, true);
        }
    }
	
}
