/*
 * Runnable that loads the image of the page before the activity's current one.
 */
package com.baidu.shucheng91.bookread.ndb;

class PreviousPageTask implements Runnable
{

    @Override
    public void run()
    {
        // Like NextPageTask, it reads pageIndex at run time.
        activity.loadPageImage(activity.pageIndex - 1, 1362);
    }

    PreviousPageTask(ComicActivity comicactivity)
    {
        activity = comicactivity;
    }

    final ComicActivity activity;
}
