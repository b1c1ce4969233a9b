/*
 * Keeps one book's bookmarks in an in-memory list and answers ReadEngine queries from a few
 * fields. position serves as both the page count and the index handed to getChapter, and
 * getBookTitle returns the book id. The list is filled from BookmarkListPage by book id, then
 * grown or trimmed in memory by offset. searchText separately reads matching note rows from
 * ReadingRecordDatabase into ReadPosition objects. Subclasses decide canLoad, and the layout hook
 * returns no page.
 */
package com.baidu.shucheng91.bookread.text.textpanel.endpage;

import android.content.Context;
import android.database.Cursor;

import com.baidu.pandareader.engine.bean.BookMarkData;
import com.baidu.pandareader.engine.bean.ReadPosition;
import com.baidu.pandareader.engine.book.BookSource;
import com.baidu.pandareader.engine.book.ReadEngine;
import com.baidu.pandareader.engine.layout.style.ReadStyle;
import com.baidu.pandareader.engine.layout2.PageLayout;
import com.baidu.pandareader.engine.layout2.TextLayout;
import com.baidu.shucheng91.bookread.text.ViewerActivity;
import com.baidu.shucheng91.favorite.BookmarkListPage;
import com.baidu.shucheng91.favorite.ReadingRecordDatabase;
import com.baidu.shucheng91.zone.novelzone.ChapterResource;
import com.nd.android.pandareaderlib.util.Logger;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseBookmarkPanel implements ReadEngine {

    /**
     * Used as the page count and as the chapter index for getCurrentChapter.
     */
    public int position = 0;
    public boolean showFlag = false;
    public boolean dirty = false;
    public String tag = "";
    protected String bookId;
    protected ViewerActivity activity;
    /**
     * Stays null until loadBookmarks or addBookmark runs; the removal method treats null like an
     * empty list.
     */
    protected ArrayList<BookMarkData> bookmarks;
    protected int offset = 0;
    public int level = 1;

    protected boolean loaded = false;

    public BaseBookmarkPanel(ViewerActivity activity, int position) {
        this.activity = activity;
        this.position = position;
    }

    /**
     * Drops only the first bookmark, in list order, whose offset is in [low, high); with offsets
     * 10 and 20 and a range of 10 to 30, only 10 goes. Returns false only for a null or empty
     * list, and true even when nothing matched.
     */
    public boolean removeBookmarksInRange(long low, long high) {
        if (bookmarks == null || bookmarks.size() == 0) return false;
        BookMarkData bm = null;
        for (BookMarkData bmItem : bookmarks) {
            if (bmItem.getOffset() >= low && bmItem.getOffset() < high) {
                bm = bmItem;
                break;
            }
        }
        if (bm != null) bookmarks.remove(bm);
        return true;
    }

    /**
     * Creates the list on first use and appends without a duplicate check.
     */
    public boolean addBookmark(BookMarkData bm) {
        if (bookmarks == null) {
            bookmarks = new ArrayList<BookMarkData>();
        }
        bookmarks.add(bm);
        return true;
    }

    /**
     * Replaces the list wholesale, losing in-memory additions, and queries by bookId, so setBookId
     * should come first.
     */
    public boolean loadBookmarks() {
        bookmarks = BookmarkListPage.queryBookmarks(bookId, "");
        return true;
    }

    public abstract boolean canLoad();

    public void setPosition(int position) {
        this.position = position;
    }

    @Override
    public int getPageCount() {
        return position;
    }

    @Override
    public BookSource getCurrentChapter() {
        return getChapter(position);
    }

    public Context getContext() {
        return activity;
    }

    @Override
    public String getBookTitle() {
        return bookId;
    }

    public void setBookId(String id) {
        this.bookId = id;
    }

    public boolean isEnabled() {
        return true;
    }

    public ChapterResource getZoneInfo() {
        return null;
    }

    @Override
    public List<ReadPosition> searchText(String keyword, String chapterId, int position, long low, long high) {
        ReadingRecordDatabase database = new ReadingRecordDatabase();
        if (!database.openDatabase()) return null;
        List<ReadPosition> positions = new ArrayList<>();
        Cursor cursor = null;
        try {
            cursor = database.queryNotesInRange(getBookTitle(), keyword, chapterId, position, low, high);
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                for (int i = 0; i < cursor.getCount(); ++i) {
                    ReadPosition p = new ReadPosition();
                    p.setPageOffset(cursor.getInt(0));
                    p.setScore(cursor.getInt(10));
                    p.setStartTime(cursor.getLong(17));
                    p.setEndTime(cursor.getLong(18));
                    p.setSpeed(cursor.getInt(19));
                    p.setLabel(cursor.getString(20));
                    positions.add(p);
                    cursor.moveToNext();
                }
            }
        } catch (Exception ex) {
            Logger.e(ex);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            database.closeDatabase();
        }

        return positions;
    }

    @Override
    public PageLayout layoutChunk(TextLayout layout, ReadStyle settings, int index, int s, int e) {
        return null;
    }

}
