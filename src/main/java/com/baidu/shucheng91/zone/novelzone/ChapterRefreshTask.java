/*
 * On each timer run, sends empty message 1 to the activity's uiHandler, skipping it while
 * uiHandler is null.
 */
package com.baidu.shucheng91.zone.novelzone;

import java.util.TimerTask;

class ChapterRefreshTask extends TimerTask {
	final ROChapterActivity activity;
	ChapterRefreshTask(ROChapterActivity activity) {
		this.activity = activity;
	}
	@Override
    public void run() {
        if (activity.uiHandler != null) {
            activity.uiHandler.sendEmptyMessage(1);
        }
    }
}
