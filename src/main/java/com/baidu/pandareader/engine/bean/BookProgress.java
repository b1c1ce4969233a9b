/*
 * Defines a reading position that can be both parcelled and Java-serialized: book id, chapter,
 * offset, paragraph, word and page location, plus author and summary.
 */
package com.baidu.pandareader.engine.bean;

import android.os.Parcelable;

import java.io.Serializable;

public interface BookProgress extends Parcelable, Serializable {
    public String getBookId();

    public void setBookId(String bookId);

    public int getChapterIndex();

    public void setChapterIndex(int mIndex);

    public String getChapterTitle();

    public void setChapterTitle(String mTitle);

    public long getOffset();

    public void setOffset(long offset);

    public int getParagraphIndex();

    public void setParagraphIndex(int index);

    public void setWordIndex(int index);

    public String getSummary();

    public void setSummary(String summary);

    public String getAuthor();

    public void setAuthor(String author);

    public int getPageIndex();

    /**
     * AbstractBookProgress implements this by clearing the chapter and the location inside it
     * while keeping the book id.
     */
    public void reset();
}
