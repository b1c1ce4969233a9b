/*
 * Timer task that posts empty message 0 to the activity's pageHandler, reaching it through the
 * orientation handler.
 */
package com.baidu.shucheng91.bookread.ndb;

import java.util.TimerTask;

class LandscapeLockTask extends TimerTask {
	
    final ComicOrientationHandler handler;
        
    LandscapeLockTask(ComicOrientationHandler orientationhandler) {
    	handler = orientationhandler;
    }

    @Override
    public void run() {
        // If pageHandler is null, the tick is dropped.
        if (handler.activity.pageHandler != null) {
        	handler.activity.pageHandler.sendEmptyMessage(0);
        }
    }
}
