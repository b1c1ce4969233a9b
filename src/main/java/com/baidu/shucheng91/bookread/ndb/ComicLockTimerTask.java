/*
 * Timer task that sends an empty message 0 to the activity's pageHandler, so the follow-up runs on
 * that handler's thread instead of the timer thread.
 */
package com.baidu.shucheng91.bookread.ndb;

import com.nd.android.pandareaderlib.util.Logger;

import java.util.TimerTask;

/**
 * 漫画屏幕锁定计时任务
 */
class ComicLockTimerTask extends TimerTask {
    
	final ComicActivity activity;

	ComicLockTimerTask(final ComicActivity activity) {
		this.activity = activity;
	}
	
    @Override
    public void run() {
    	Logger.debug("lock_timer new TimerTask");
        // If pageHandler has not been set, the tick is dropped.
        if (activity.pageHandler != null)
        	activity.pageHandler.sendEmptyMessage(0);
    }
}
