package com.nd.android.pandareaderlib.parser.chapter;

/**
 * One chapter found in a text file: its title line and the file position where that line starts.
 */
public class ChapterMark {
    public final String title;
    public final long offset;

    public ChapterMark(String title, long offset) {
        this.title = title;
        this.offset = offset;
    }
}
