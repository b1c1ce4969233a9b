/*
 * Holds a chapter's numeric state and title together with the ComicActivity it belongs to; state
 * starts at 0 and title at null.
 */
package com.baidu.shucheng91.bookread.ndb;

public class ChapterInfo2
{

    public ChapterInfo2(ComicActivity comicactivity)
    {
        activity = comicactivity;
        state = 0;
        title = null;
    }

    final ComicActivity activity;
    public int state;
    public String title;
}
