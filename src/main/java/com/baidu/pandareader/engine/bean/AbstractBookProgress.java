/*
 * Holds one reading position in a book (book id, chapter, byte offset, paragraph and word index,
 * page) together with book metadata such as author, summary, path, update time and extra text,
 * through plain getters and setters. The package-private Parcel constructor and writeToParcel
 * flatten these fields in one fixed order. BookMarkData, BookNoteData and HistoryData each call
 * super on both sides first and then append their own fields, so this base block leads their
 * parcels. reset clears only the location inside the book and leaves identity and metadata in
 * place.
 */
package com.baidu.pandareader.engine.bean;

import android.os.Parcel;

public abstract class AbstractBookProgress implements BookProgress {

    // 书ID
    private String bookId;

    // 文件路经
    private String path;

    // 作者名称
    private String author;

    // 摘要
    private String summary;

    // 更新时间
    private long updateTime;

    // 章节序号
    private int chapterIndex;

    // 章节数据量
    private int chapterCount;

    // 章节名称
    private String chapterTitle;

    // 所在存储文件偏移量
    private long offset;

    // 文档序号
    private int paragraphIndex;

    // 文档内基于绝对位置的索引
    private int wordIndex;

    // 页码索引
    private int pageIndex;

    // 扩展数据
    private String extra;


    @Override
    public String getBookId() {
        return bookId;
    }

    @Override
    public void setBookId(String bookId) {
        this.bookId = bookId;
    }

    @Override
    public int getChapterIndex() {
        return chapterIndex;
    }

    @Override
    public void setChapterIndex(int chapterIndex) {
        this.chapterIndex = chapterIndex;
    }

    @Override
    public String getChapterTitle() {
        return chapterTitle;
    }

    @Override
    public void setChapterTitle(String chapterTitle) {
        this.chapterTitle = chapterTitle;
    }

    @Override
    public long getOffset() {
        return offset;
    }

    @Override
    public void setOffset(long offset) {
        this.offset = offset;
    }

    @Override
    public int getParagraphIndex() {
        return paragraphIndex;
    }

    @Override
    public void setParagraphIndex(int paragraphIndex) {
        this.paragraphIndex = paragraphIndex;
    }

    /**
     * BookProgress does not declare this getter, so reading the word index needs this class type;
     * BookNoteData.getWordOffset reads it through here.
     */
    public int getWordIndex() {
        return wordIndex;
    }

    @Override
    public void setWordIndex(int wordIndex) {
        this.wordIndex = wordIndex;
    }

    @Override
    public String getSummary() {
        return summary;
    }

    @Override
    public void setSummary(String summary) {
        this.summary = summary;
    }

    @Override
    public String getAuthor() {
        return author;
    }

    @Override
    public void setAuthor(String author) {
        this.author = author;
    }

    public int getChapterCount() {
        return chapterCount;
    }

    public void setChapterCount(int chapterCount) {
        this.chapterCount = chapterCount;
    }

    @Override
    public int getPageIndex() {
        return pageIndex;
    }

    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    /**
     * Clears chapterIndex, chapterTitle, offset, paragraphIndex and wordIndex only; bookId,
     * pageIndex, chapterCount, author, summary, path, updateTime and extra keep their values.
     */
    @Override
    public void reset() {
        chapterIndex = 0;
        chapterTitle = null;
        offset = 0;
        paragraphIndex = 0;
        wordIndex = 0;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written into the parcel, so the contents flags are 0.
        return 0;
    }

    /**
     * Both constructors are package-private, so only classes in this package can extend this
     * class.
     */
    AbstractBookProgress() {
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them, which is not declaration order.
     * A field added or moved on one side only shifts every later read, including all subclass
     * fields.
     */
    AbstractBookProgress(Parcel src) {
        bookId = src.readString();
        chapterIndex = src.readInt();
        chapterTitle = src.readString();
        offset = src.readLong();
        paragraphIndex = src.readInt();
        wordIndex = src.readInt();
        pageIndex = src.readInt();
        author = src.readString();
        chapterCount = src.readInt();
        summary = src.readString();
        updateTime = src.readLong();
        path = src.readString();
        extra = src.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(bookId);
        dest.writeInt(chapterIndex);
        dest.writeString(chapterTitle);
        dest.writeLong(offset);
        dest.writeInt(paragraphIndex);
        dest.writeInt(wordIndex);
        dest.writeInt(pageIndex);
        dest.writeString(author);
        dest.writeInt(chapterCount);
        dest.writeString(summary);
        dest.writeLong(updateTime);
        dest.writeString(path);
        dest.writeString(extra);
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public String getPath() {
        // The four-character text "null" is treated like a missing path. Otherwise surrounding
        // whitespace is trimmed on the way out, so a stored " /books/a.txt " returns
        // "/books/a.txt" while the field itself is unchanged.
        if (path == null || path.equals("null")) {
            return null;
        }
        return path.trim();
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }
}
