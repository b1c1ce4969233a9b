package com.nd.android.pandareaderlib.parser.umd;

/**
 * What UmdParser reads from a UMD file: title, author, type (1 text, 2 comic), the chapters and
 * where each starts (a byte offset into the text file UmdParser writes, or a page index of a comic).
 */
public class UmdBookInfo {
    public String title = "";
    public String author = "";
    public int type;
    public int[] chapterOffsets = new int[0];
    private UmdChapterList chapters = new UmdChapterList();

    public UmdChapterList getChapters() {
        return chapters;
    }

    void setChapters(UmdChapterList chapters) {
        this.chapters = chapters;
    }

    public int getChapterCount() {
        return chapters.size();
    }

    /** Offset of chapter index, or 0 when there is no such chapter. */
    public long getChapterOffset(int index) {
        if (index < 0 || index >= chapterOffsets.length) {
            return 0;
        }
        return chapterOffsets[index];
    }
}
