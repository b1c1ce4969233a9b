/*
 * Timer task that, on each run, asks the comic screen's page handler to process message 0,
 * skipping runs while no handler is set.
 */
package com.baidu.shucheng91.bookread.ndb;

import java.util.TimerTask;

class ComicRefreshTask extends TimerTask {
    final ComicActivity activity;

    ComicRefreshTask(ComicActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void run() {
        if (this.activity.pageHandler != null) {
            // Posting through the Handler moves the work from the timer thread onto the handler's
            // own looper thread.
            this.activity.pageHandler.sendEmptyMessage(0);
        }
    }
}
