/*
 * Holds one book's chapter-update state, built from reading history, stored update records or the
 * server reply. Each constructor sets a different subset of fields; the rest keep Java defaults
 * (null, 0, false). Remote values of updateTime are in seconds, since fetchRemoteUpdates divides
 * milliseconds by 1000.
 */
package com.baidu.shucheng91.zone;

class ChapterUpdateInfo {
    final ChapterUpdateManager owner;
    /**
     * ID
     */
    public String bookId;
    /**
     * 章节更新时间
     */
    public long updateTime;
    /**
     * 章节名称
     */
    public String chapterName;
    /**
     * 书籍完结状态
     */
    public boolean isFull;
    /**
     * 书名
     */
    public String bookName;
    /**
     * 下载链接
     */
    public String href;
    /**
     * 章节数量
     */
    public int chapterNum;

    /**
     * Used for remote results; bookName and href stay null until fetchRemoteUpdates assigns them.
     */
    public ChapterUpdateInfo(ChapterUpdateManager owner, String bookId, long updateTime,
            String chapterName, boolean isFull, int chapterNum) {
        this.owner = owner;
        this.bookId = bookId;
        this.updateTime = updateTime;
        this.chapterName = chapterName;
        this.isFull = isFull;
        this.chapterNum = chapterNum;
    }

    /**
     * Used for reading-history rows; chapterNum stays 0.
     */
    public ChapterUpdateInfo(ChapterUpdateManager owner, String bookId, long updateTime,
            String chapterName, boolean isFull, String bookName, String href) {
        this.owner = owner;
        this.bookId = bookId;
        this.updateTime = updateTime;
        this.chapterName = chapterName;
        this.isFull = isFull;
        this.bookName = bookName;
        this.href = href;
    }

    /**
     * Used for stored update records, where chapterNum holds one cursor column minus another.
     */
    public ChapterUpdateInfo(ChapterUpdateManager owner, String bookId, long updateTime,
            String chapterName, boolean isFull, String bookName, String href,
            int chapterNum) {
        this.owner = owner;
        this.bookId = bookId;
        this.updateTime = updateTime;
        this.chapterName = chapterName;
        this.isFull = isFull;
        this.bookName = bookName;
        this.href = href;
        this.chapterNum = chapterNum;
    }

}
