/*
 * Contract for a paginated reading engine. It is given a BookSource or a file path, exposes
 * chapters and the current page index, and lays out a chunk of text into a PageLayout using a
 * TextLayout and ReadStyle. It can also search text and return matching ReadPosition values.
 */
package com.baidu.pandareader.engine.book;

import com.baidu.pandareader.engine.bean.ReadPosition;
import com.baidu.pandareader.engine.layout.style.ReadStyle;
import com.baidu.pandareader.engine.layout2.PageLayout;
import com.baidu.pandareader.engine.layout2.TextLayout;

import java.util.List;

public interface ReadEngine {
    int getPageCount();

    BookSource getChapter(int index);

    PageLayout layoutChunk(TextLayout listener, ReadStyle style, int count, int start, int end);

    List<ReadPosition> searchText(String text, String fileType, int action, long chapterIndex, long startLength);

    void setBook(BookSource source);

    void setFilePath(String path);

    void setLoading(boolean loading);

    int getPageIndex();

    void setPageIndex(int pageIndex);

    void setAutoScroll(boolean auto);

    BookSource getCurrentChapter();

    String getBookTitle();

    int getFontSize();

    boolean isNightMode();

    boolean isPaginated();

    String getBookPath();

    String getCoverPath();

    void refresh();
}
