package com.nd.android.pandareaderlib.parser.ndb.model;

/**
 * The chapters of an NDB text book and where each starts in the text file the parser writes.
 */
public class NdbBookInfo {
    private final int[] chapterOffsets;
    private final ChapterList chapterList;

    public NdbBookInfo(int[] chapterOffsets, ChapterList chapterList) {
        this.chapterOffsets = chapterOffsets;
        this.chapterList = chapterList;
    }

    public int[] getChapterOffsets() {
        return chapterOffsets;
    }

    public ChapterList getChapterList() {
        return chapterList;
    }
}
