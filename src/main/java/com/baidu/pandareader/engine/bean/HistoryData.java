package com.baidu.pandareader.engine.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * A reading-history entry for one book. It adds display data and an open count to the base
 * position.
 */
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


    public static final Parcelable.Creator<HistoryData> CREATOR = new HistoryDataCreator();

    /**
     * A new entry starts with openCount 1, which counts the opening that created it.
     */
    public HistoryData() {
    }

    /**
     * The order must match writeToParcel: bookName first, then lastPageIndex, openCount,
     * chapterName, cover, source, format, lastReadTime. This is not the order the fields are
     * declared in.
     */
    HistoryData(Parcel src) {
        super(src);

        bookName = src.readString();
        lastPageIndex = src.readInt();
        openCount = src.readInt();
        chapterName = src.readString();
        cover = src.readString();
        source = src.readString();
        format = src.readString();
        lastReadTime = src.readString();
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
     * chapterName is separate from the base chapterTitle. Setting one never updates the other.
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

    public String getLastReadTime() {
        return lastReadTime;
    }

    /**
     * Stored as text, unlike the base updateTime, which is a long.
     */
    public void setLastReadTime(String lastReadTime) {
        this.lastReadTime = lastReadTime;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(bookName);
        dest.writeInt(lastPageIndex);
        dest.writeInt(openCount);
        dest.writeString(chapterName);
        dest.writeString(cover);
        dest.writeString(source);
        dest.writeString(format);
        dest.writeString(lastReadTime);
    }
}
