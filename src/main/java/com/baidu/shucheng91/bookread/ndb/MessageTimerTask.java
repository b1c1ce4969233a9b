/*
 * A Timer task that, each time it fires, asks the activity's page handler to handle an empty
 * message with what 0. It runs on the Timer's thread and only queues the message, so the real work
 * happens wherever that handler delivers.
 */
package com.baidu.shucheng91.bookread.ndb;

import java.util.TimerTask;

class MessageTimerTask extends TimerTask
{

    @Override
    public void run()
    {
        // The handler may be unset when the timer fires; that tick is then dropped.
        if (activity.pageHandler != null)
        {
            activity.pageHandler.sendEmptyMessage(0);
        }
    }

    MessageTimerTask(ComicActivity comicactivity)
    {
        activity = comicactivity;
    }

    final ComicActivity activity;
}
