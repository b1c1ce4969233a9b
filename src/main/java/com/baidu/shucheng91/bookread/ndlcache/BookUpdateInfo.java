package com.baidu.shucheng91.bookread.ndlcache;

/**
 * What the update check of an online book needs: which book, where it was read from, when it was
 * last checked and how many chapters it had then.
 */
public class BookUpdateInfo {
    public final String bookName;
    public final String bookId;
    public final String sourceKey;
    public final int resType;
    public final long checkTime;
    public final String url;
    public final boolean listed;
    public final int totalChapters;
    public final int newChapters;
    public final String identifier;
    /**
     * Set by the chapter push (ChapterPushCallback) for its notification: the chapter it opens (-1
     * none) and whether the pay dialog opens instead.
     */
    public int openChapterIndex = -1;
    public boolean showPayDialog;

    public BookUpdateInfo(String bookName, String bookId, String sourceKey, int resType, long checkTime,
                          String url, boolean listed, int totalChapters, int newChapters, String identifier) {
        this.bookName = bookName;
        this.bookId = bookId;
        this.sourceKey = sourceKey;
        this.resType = resType;
        this.checkTime = checkTime;
        this.url = url;
        this.listed = listed;
        this.totalChapters = totalChapters;
        this.newChapters = newChapters;
        this.identifier = identifier;
    }
}
