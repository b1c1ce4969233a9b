/*
 * Records one entry of reading history: the base position plus book name, cover, source, format,
 * open count, last page and last read time. A second set of location fields sits beside them:
 * marked text, in-paragraph and in-file offsets, percent, URL, book type and read time in
 * milliseconds. The Parcel constructor and writeToParcel handle the base block through super and
 * then the history fields in one shared order. A new entry starts with openCount 1, and only
 * setOpenCount changes it.
 */
package com.baidu.pandareader.engine.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class HistoryData extends AbstractBookProgress implements Serializable {

    // 上次打开时阅读的页码
    private int lastPageIndex;

    // 打开次数
    private int openCount = 1;

    // 书名
    private String bookName;

    // 最当前打印的页面名称
    private String chapterName;

    // 封面地址
    private String cover;

    // 来源
    private String source;

    // 书籍格式
    private String format;

    // 上次阅读时间
    private String lastReadTime;
    // 阅读位置处的文字
    private String markPlace;
    // 段内字符偏移
    private int markExcursion;
    // 文件内偏移
    private int sectOffset;
    // 阅读进度百分比
    private int percent;
    // 在线书籍地址
    private String url;
    // 书籍类型: 0 在线, 1 漫画, 2 图书, 3 杂志, -1 本地
    private int type;
    // 阅读时刻 (毫秒)
    private long readTime;


    /**
     * Public static field that Android's parcel code uses to rebuild HistoryData; it delegates to
     * the Parcel constructor.
     */
    public static final Parcelable.Creator<HistoryData> CREATOR = new HistoryDataCreator();

    /**
     * openCount starts at 1 and every other field at zero or null.
     */
    public HistoryData() {
    }

    /**
     * The order must match writeToParcel: bookName first, then lastPageIndex, openCount,
     * chapterName, cover, source, format, lastReadTime, then the reading-position fields
     * (markPlace .. readTime). This is not the order the fields are declared in.
     */
    HistoryData(Parcel src) {
        // The base block sits at the front of the parcel, so it has to be consumed before bookName
        // is read.
        super(src);

        bookName = src.readString();
        lastPageIndex = src.readInt();
        // The parcelled value replaces the default of 1.
        openCount = src.readInt();
        chapterName = src.readString();
        cover = src.readString();
        source = src.readString();
        format = src.readString();
        lastReadTime = src.readString();
        markPlace = src.readString();
        markExcursion = src.readInt();
        sectOffset = src.readInt();
        percent = src.readInt();
        url = src.readString();
        type = src.readInt();
        readTime = src.readLong();
    }

    public String getBookName() {
        return bookName;
    }

    public void setBookName(String bookName) {
        this.bookName = bookName;
    }


    public int getLastPageIndex() {
        return lastPageIndex;
    }

    public void setLastPageIndex(int lastPageIndex) {
        this.lastPageIndex = lastPageIndex;
    }

    public int getOpenCount() {
        return openCount;
    }

    public void setOpenCount(int openCount) {
        this.openCount = openCount;
    }

    public String getChapterName() {
        return chapterName;
    }

    /**
     * Writes chapterName, a field separate from the base chapterTitle; setting one does not update
     * the other.
     */
    public void setChapterName(String chapterTitle) {
        this.chapterName = chapterTitle;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getFormat() {
        return format;
    }

    public void setFormat(String format) {
        this.format = format;
    }

    public String getMarkPlace() {
        return markPlace;
    }

    public void setMarkPlace(String markPlace) {
        this.markPlace = markPlace;
    }

    public int getMarkExcursion() {
        return markExcursion;
    }

    public void setMarkExcursion(int markExcursion) {
        this.markExcursion = markExcursion;
    }

    /**
     * sectOffset is an int kept apart from the base long offset; neither setter touches the other.
     */
    public int getSectOffset() {
        return sectOffset;
    }

    public void setSectOffset(int sectOffset) {
        this.sectOffset = sectOffset;
    }

    public int getPercent() {
        return percent;
    }

    public void setPercent(int percent) {
        this.percent = percent;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public long getReadTime() {
        return readTime;
    }

    public void setReadTime(long readTime) {
        this.readTime = readTime;
    }

    /**
     * lastReadTime is kept as a string and is separate from the millisecond readTime; both are
     * parcelled.
     */
    public String getLastReadTime() {
        return lastReadTime;
    }

    public void setLastReadTime(String lastReadTime) {
        this.lastReadTime = lastReadTime;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Must stay the first call so that the base fields come before the history fields, as the
        // Parcel constructor expects.
        super.writeToParcel(dest, flags);
        dest.writeString(bookName);
        dest.writeInt(lastPageIndex);
        dest.writeInt(openCount);
        dest.writeString(chapterName);
        dest.writeString(cover);
        dest.writeString(source);
        dest.writeString(format);
        dest.writeString(lastReadTime);
        dest.writeString(markPlace);
        dest.writeInt(markExcursion);
        dest.writeInt(sectOffset);
        dest.writeInt(percent);
        dest.writeString(url);
        dest.writeInt(type);
        // readTime is the last value written. A new field belongs after it here and after the
        // readTime read in the Parcel constructor.
        dest.writeLong(readTime);
    }
}
