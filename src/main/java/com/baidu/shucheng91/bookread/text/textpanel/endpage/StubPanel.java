/*
 * Answers panel queries for one fixed BookSource at one position, with constant values for the
 * rest. getChapter returns the source only for the stored position and null otherwise.
 * setAutoScroll stores the flag that isPaginated returns, and setFilePath stores the path that
 * getBookPath returns.
 */
package com.baidu.shucheng91.bookread.text.textpanel.endpage;

import com.baidu.pandareader.engine.book.BookSource;
import com.baidu.shucheng91.bookread.text.ViewerActivity;

/** 占位方案 */

public class StubPanel extends BaseBookmarkPanel {

    private BookSource bookSource;

    public StubPanel(ViewerActivity viewer, int position, BookSource bookSource) {
        super(viewer, position);
        this.bookSource = bookSource;
    }

    @Override
    public BookSource getChapter(int position) {
        if (this.position == position) {
            return bookSource;
        }
        return null;
    }

    @Override
    public int getFontSize() {
        return 0;
    }

    @Override
    public boolean isNightMode() {
        return false;
    }

    @Override
    public boolean isPaginated() {
        return dirty;
    }

    @Override
    public void setLoading(boolean showFlag) {
        this.showFlag = showFlag;
    }

    @Override
    public void setAutoScroll(boolean dirty) {
        this.dirty = dirty;
    }

    @Override
    public void setPageIndex(int type) {
    }

    @Override
    public String getCoverPath() {
        return "";
    }

    @Override
    public boolean canLoad() {
        return false;
    }

    /**
     * Always reports page 1; setPageIndex ignores its argument.
     */
    @Override
    public int getPageIndex() {
        return 1;
    }

    @Override
    public String getBookPath() {
        return tag;
    }

    @Override
    public void setFilePath(String tag) {
        this.tag = tag;
    }

    @Override
    public void setBook(BookSource source) {
    }

    /**
     * Closes the source instead of reloading it, skipping a null source.
     */
    @Override
    public void refresh() {
        if (bookSource != null) {
            bookSource.close();
        }
    }

}
