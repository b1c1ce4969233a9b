/*
 * Every message, whatever its code, refreshes the chapter list; busyFlag is cleared only when
 * initializedFlag was false, and initializedFlag is then always reset.
 */
package com.baidu.shucheng91.zone.novelzone;

import android.os.Handler;
import android.os.Message;

class ChapterStateHandler extends Handler {
	final ROChapterActivity activity;
	ChapterStateHandler(ROChapterActivity activity) {
		this.activity = activity;
	}
	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		activity.refreshChapterList(2);
		if (activity.busyFlag && !activity.initializedFlag) {
            activity.busyFlag = false;
        }
        activity.initializedFlag = false;
	}
}
