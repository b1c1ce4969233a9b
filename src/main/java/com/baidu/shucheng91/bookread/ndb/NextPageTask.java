/*
 * Runnable that loads the image of the page after the activity's current one.
 */
package com.baidu.shucheng91.bookread.ndb;

class NextPageTask implements Runnable
{

    @Override
    public void run()
    {
        // pageIndex is read when the task runs, not when it is built, so it follows any page
        // change made in between.
        activity.loadPageImage(activity.pageIndex + 1, 1362);
    }

    NextPageTask(ComicActivity comicactivity)
    {
        activity = comicactivity;
    }

    final ComicActivity activity;
}
