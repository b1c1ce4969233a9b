/*
 * Receives the section index the user picked. When that index is valid for sectionOffsets, it
 * queues a PageJumpTask through the activity's waiting display.
 */
package com.baidu.shucheng91.bookread.ndb;

import com.nd.android.pandareaderlib.parser.ndb.Callback;

class PageSelectCallback extends Callback<Integer>
{

    @Override
    public void onResult(Integer integer)
    {
        int i = ((Integer)integer).intValue();
        // Out-of-range values, for example -1 or sectionOffsets.length, are ignored without
        // feedback.
        if (i >= 0 && i < activity.sectionOffsets.length)
        {
            activity.showWaiting(new PageJumpTask(this, i));
        }
    }

    PageSelectCallback(ComicActivity comicactivity)
    {
        activity = comicactivity;
    }

    final ComicActivity activity;
}
