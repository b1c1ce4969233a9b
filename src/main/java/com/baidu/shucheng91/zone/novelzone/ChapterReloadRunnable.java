/*
 * Loads the book set, then sends empty message 0 to mainHandler if it exists; if getBookSet
 * throws, the exception is logged and no message is sent.
 */
package com.baidu.shucheng91.zone.novelzone;

import com.nd.android.pandareaderlib.util.Logger;

class ChapterReloadRunnable implements Runnable {
	final ROChapterActivity activity;
	ChapterReloadRunnable(ROChapterActivity activity) {
		this.activity = activity;
	}
	@Override
    public void run() {
        try {
        	activity.getBookSet();
            if (activity.mainHandler != null) {
            	activity.mainHandler.sendEmptyMessage(0);
            }
        } catch (Exception ex) {
            Logger.printException(ex);
        }
    }
}
