/*
 * Loads BookMarkData lists from BookMarkDao and routes bookmark actions through a chain of
 * dialogs. A long press shows the options dialog, whose items either open the bookmark or show a
 * confirmation dialog. Its confirm buttons call deleteBookmark or clearBookmarks, which are empty
 * here and are overridden by BookmarkListPage. Every query method opens its own DAO, reads each
 * cursor from the last row to the first, and closes the cursor and DAO in finally. A query returns
 * null when no row was read, and on an exception it logs the error and keeps whatever was read so
 * far.
 */
package com.baidu.shucheng91.favorite;

import android.database.Cursor;

import com.baidu.pandareader.engine.bean.BookMarkData;
import com.baidu.shucheng91.common.widget.dialog.DialogBuilder;
import com.nd.android.pandareaderlib.util.Logger;
import com.nd.android.pandareaderlib.util.storage.StoragePaths;
import com.nd.android.pandareader.dudu.R;

import java.util.ArrayList;
import java.util.Collections;

public class BookmarkListBase extends ReaderLauncher {

    /**
     * Dialog type codes for showActionDialog; BookmarkOptionsListener maps option items 1 and 2 to
     * DIALOG_DELETE_ONE and DIALOG_CLEAR_ALL.
     */
    static final int DIALOG_DELETE_ONE = 0;
    static final int DIALOG_CLEAR_ALL = 1;
    static final int DIALOG_OPTIONS = 2;

    /**
     * Hooks called by the dialog listeners; they do nothing here, so a subclass decides what
     * opening, deleting one or clearing means.
     */
    public void openBookmark(BookMarkData bookmark) {
    }

    public void deleteBookmark(BookMarkData bookmark) {
    }

    public void clearBookmarks(BookMarkData bookmark) {
    }

    /**
     * Builds and shows one of three dialogs for a bookmark; a null bookmark or an unknown type
     * shows nothing. Each listener captures this page and the bookmark, so the chosen action runs
     * later on the same objects.
     */
    protected final void showActionDialog(int type, BookMarkData bookmark) {
        if (bookmark == null)
            return;

        switch (type) {
            case DIALOG_OPTIONS:
                DialogBuilder dialog = new DialogBuilder(activity);
                dialog.setTitle(R.string.jc);
                dialog.setTitleColor(R.color.b7);
                // BookmarkOptionsListener handles item positions 0, 1 and 2 of this array as open,
                // delete-one dialog and clear-all dialog.
                dialog.setItems(R.array.a8, new BookmarkOptionsListener(this, bookmark));
                // The negative button runs ReloadListener, which calls this page's onDestroy.
                dialog.setNegativeButton(R.string.e3, new ReloadListener(this));
                dialog.create().show();
                break;

            case DIALOG_CLEAR_ALL:
                DialogBuilder dialog2 = new DialogBuilder(activity);
                dialog2.setTitle(R.string.c6);
                dialog2.setMessage(R.string.c9);
                // Confirming here calls clearBookmarks with the same bookmark.
                dialog2.setPositiveButton(R.string.fj, new ConfirmRemoveListener(this, bookmark));
                dialog2.setNegativeButton(R.string.e3, new CancelRemoveListener(this));
                dialog2.show();
                break;

            case DIALOG_DELETE_ONE:
                DialogBuilder dialog3 = new DialogBuilder(activity);
                dialog3.setTitle(R.string.c8);
                dialog3.setMessage(R.string.ca);
                // ConfirmSaveListener calls deleteBookmark with this bookmark.
                dialog3.setPositiveButton(R.string.fj, new ConfirmSaveListener(this, bookmark));
                dialog3.setNegativeButton(R.string.e3, new CancelDeleteListener(this));
                dialog3.show();
                break;
        }
    }

    /**
     * Merges the results of two DAO queries, queryAll and then queryAllSecondary, into one list
     * and sorts it with sortBookmarks. The list is created only when the first row is read, so if
     * both cursors are empty the result is null.
     */
    protected final ArrayList<BookMarkData> loadBookmarks() {
        Cursor cursor = null;
        ArrayList<BookMarkData> bookmarkList = null;
        BookMarkDao dao = null;
        try {
            dao = new BookMarkDao();
            dao.open();
            // Columns read from this cursor: 0 book id, 1 mark start, 2 update time, 3 chapter
            // title, 4 summary, 5 extra, 6 chapter index, 7 path.
            cursor = dao.queryAll();
            if (cursor != null && cursor.getCount() > 0) {
                int count = cursor.getCount();
                // Starting at the last row and stepping back with moveToPrevious reads rows in
                // reverse order; for a count of 3 the rows are read as 2, 1, 0. The stable sort at
                // the end keeps this order only among entries its comparator treats as equal.
                cursor.moveToLast();
                bookmarkList = new ArrayList<BookMarkData>();
                for (int i = 0; i < count; i++) {
                    BookMarkData bookmark = new BookMarkData();
                    bookmark.setBookId(cursor.getString(0));
                    bookmark.setMarkStart(cursor.getInt(1));
                    bookmark.setUpdateTime(cursor.getLong(2));
                    bookmark.setChapterTitle(cursor.getString(3));
                    bookmark.setSummary(cursor.getString(4));
                    bookmark.setExtra(cursor.getString(5));
                    bookmark.setChapterIndex(cursor.getInt(6));
                    bookmark.setPath(cursor.getString(7));
                    bookmarkList.add(bookmark);
                    cursor.moveToPrevious();
                }
            }
            // The first cursor is closed before the variable is reused, because finally closes
            // only the cursor the variable holds last.
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
            // Rows from this second query go into the same list; here column 7 fills the author
            // rather than the path.
            cursor = dao.queryAllSecondary();
            if (cursor != null && cursor.getCount() > 0) {
                int count = cursor.getCount();
                cursor.moveToLast();
                // Created here only when the first query produced no rows, so results from both
                // queries accumulate in one list.
                if (bookmarkList == null) {
                    bookmarkList = new ArrayList<BookMarkData>();
                }
                for (int i = 0; i < count; i++) {
                    BookMarkData bookmark = new BookMarkData();
                    bookmark.setBookId(cursor.getString(0));
                    bookmark.setMarkStart(cursor.getInt(1));
                    bookmark.setUpdateTime(cursor.getLong(2));
                    bookmark.setChapterTitle(cursor.getString(3));
                    bookmark.setSummary(cursor.getString(4));
                    bookmark.setExtra(cursor.getString(5));
                    bookmark.setChapterIndex(cursor.getInt(6));
                    bookmark.setAuthor(cursor.getString(7));
                    bookmarkList.add(bookmark);
                    cursor.moveToPrevious();
                }
            }
        } catch (Exception e) {
            // An exception in either query or while reading is logged, and the rows read so far
            // are still sorted and returned.
            Logger.e(e);
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
            if (dao != null && dao.isOpen()) {
                dao.close();
            }
        }
        // sortBookmarks accepts null, so an empty result is returned as null.
        sortBookmarks(bookmarkList);
        return bookmarkList;
    }

    /**
     * Collects bookmarks for one book by two keys: rows matching path from queryByBookName, then
     * rows matching bookId from queryByBookId, appended to one list. Unlike loadBookmarks this
     * does not sort; BookmarkListPage.onRefresh sorts the result. Rows are not deduplicated, so a
     * row returned by both queries is added twice.
     */
    public static ArrayList<BookMarkData> queryBookmarks(String path, String bookId) {
        Cursor cursor = null;
        BookMarkDao dao = null;
        ArrayList<BookMarkData> bookmarkList = null;
        try {
            dao = new BookMarkDao();
            dao.open();
            // Column layout for this cursor: 0 stored book id, 1 path, 2 offset, 3 paragraph
            // index, 4 update time, 6 page index, 7 chapter title, 8 chapter index, 10 author, 11
            // extra, 12 summary, 13 word index; columns 5 and 9 are not read.
            cursor = dao.queryByBookName(path);
            if (cursor != null && cursor.getCount() > 0) {
                int count = cursor.getCount();
                cursor.moveToLast();
                bookmarkList = new ArrayList<BookMarkData>();
                for (int i = 0; i < count; i++) {
                    BookMarkData bookmark = new BookMarkData();
                    String bookName = cursor.getString(0);
                    // The stored value is passed to findExistingFilePath; when that returns null,
                    // the raw column value is used as the book id instead.
                    bookName = StoragePaths.findExistingFilePath(bookName);
                    if (bookName == null) {
                        bookName = cursor.getString(0);
                    }
                    bookmark.setBookId(bookName);
                    String author = cursor.getString(10);
                    bookmark.setAuthor(author);
                    int pageIndex = cursor.getInt(6);
                    bookmark.setPageIndex(pageIndex);
                    long lastTime = cursor.getLong(4);
                    bookmark.setUpdateTime(lastTime);
                    long offset = cursor.getLong(2);
                    bookmark.setOffset(offset);
                    String bookPath = cursor.getString(1);
                    bookmark.setPath(bookPath);
                    int pindex = cursor.getInt(3);
                    bookmark.setParagraphIndex(pindex);
                    String name = cursor.getString(7);
                    bookmark.setChapterTitle(name);
                    int cindex = cursor.getInt(8);
                    bookmark.setChapterIndex(cindex);
                    String summary = cursor.getString(12);
                    bookmark.setSummary(summary);
                    String extra = cursor.getString(11);
                    bookmark.setExtra(extra);
                    int windex = cursor.getInt(13);
                    bookmark.setWordIndex(windex);
                    // This loop moves the cursor before the add, unlike the others; the result is
                    // the same because the bookmark is already filled from the current row.
                    cursor.moveToPrevious();
                    bookmarkList.add(bookmark);
                }
            }

            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }

            // The second query uses the same column layout and parsing as the first, and its rows
            // are appended after the first query's rows.
            cursor = dao.queryByBookId(bookId);
            if (cursor != null && cursor.getCount() > 0) {
                int count = cursor.getCount();
                cursor.moveToLast();
                if (bookmarkList == null) {
                    bookmarkList = new ArrayList<BookMarkData>();
                }
                for (int i = 0; i < count; i++) {
                    BookMarkData bookmark = new BookMarkData();
                    String bookName = cursor.getString(0);
                    bookName = StoragePaths.findExistingFilePath(bookName);
                    if (bookName == null) {
                        bookName = cursor.getString(0);
                    }
                    bookmark.setBookId(bookName);
                    String author = cursor.getString(10);
                    bookmark.setAuthor(author);
                    int pageIndex = cursor.getInt(6);
                    bookmark.setPageIndex(pageIndex);
                    long lastTime = cursor.getLong(4);
                    bookmark.setUpdateTime(lastTime);
                    long offset = cursor.getLong(2);
                    bookmark.setOffset(offset);
                    String bookPath = cursor.getString(1);
                    bookmark.setPath(bookPath);
                    int pindex = cursor.getInt(3);
                    bookmark.setParagraphIndex(pindex);
                    String name = cursor.getString(7);
                    bookmark.setChapterTitle(name);
                    int cindex = cursor.getInt(8);
                    bookmark.setChapterIndex(cindex);
                    String summary = cursor.getString(12);
                    bookmark.setSummary(summary);
                    String extra = cursor.getString(11);
                    bookmark.setExtra(extra);
                    int windex = cursor.getInt(13);
                    bookmark.setWordIndex(windex);
                    bookmarkList.add(bookmark);
                    cursor.moveToPrevious();
                }
            }
        } catch (Exception e) {
            // As in the first query, an error is logged and the list read so far, or null, is
            // returned.
            Logger.e(e);
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
            if (dao != null && dao.isOpen()) {
                dao.close();
            }
        }
        return bookmarkList;
    }

    /**
     * Parses rows the same way as queryBookmarks, but from one query filtered by path, bookId and
     * url together. It returns null when no row matches and does not sort.
     */
    public static ArrayList<BookMarkData> queryBookmarksByUrl(String path, String bookId, String url) {
        Cursor cursor = null;
        BookMarkDao dao = null;
        ArrayList<BookMarkData> bookmarkList = null;
        try {
            dao = new BookMarkDao();
            dao.open();
            cursor = dao.queryByUrl(path, bookId, url);
            if (cursor != null && cursor.getCount() > 0) {
                int count = cursor.getCount();
                cursor.moveToLast();
                bookmarkList = new ArrayList<BookMarkData>();
                for (int i = 0; i < count; i++) {
                    BookMarkData bookmark = new BookMarkData();
                    String bookName = cursor.getString(0);
                    bookName = StoragePaths.findExistingFilePath(bookName);
                    if (bookName == null) {
                        bookName = cursor.getString(0);
                    }
                    bookmark.setBookId(bookName);
                    String author = cursor.getString(10);
                    bookmark.setAuthor(author);
                    int pageIndex = cursor.getInt(6);
                    bookmark.setPageIndex(pageIndex);
                    long lastTime = cursor.getLong(4);
                    bookmark.setUpdateTime(lastTime);
                    long offset = cursor.getLong(2);
                    bookmark.setOffset(offset);
                    String bookPath = cursor.getString(1);
                    bookmark.setPath(bookPath);
                    int pindex = cursor.getInt(3);
                    bookmark.setParagraphIndex(pindex);
                    String name = cursor.getString(7);
                    bookmark.setChapterTitle(name);
                    int cindex = cursor.getInt(8);
                    bookmark.setChapterIndex(cindex);
                    String summary = cursor.getString(12);
                    bookmark.setSummary(summary);
                    String extra = cursor.getString(11);
                    bookmark.setExtra(extra);
                    int windex = cursor.getInt(13);
                    bookmark.setWordIndex(windex);
                    bookmarkList.add(bookmark);
                    cursor.moveToPrevious();
                }
            }
        } catch (Exception e) {
            Logger.e(e);
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
            if (dao != null && dao.isOpen()) {
                dao.close();
            }
        }
        return bookmarkList;
    }

    /**
     * Sorts in place with BookMarkDateComparator. A null or empty list is left untouched, so
     * callers can pass a query result straight in.
     */
    protected final void sortBookmarks(ArrayList<BookMarkData> bookmarkList) {
        if (bookmarkList != null && !bookmarkList.isEmpty()) {
            Collections.sort(bookmarkList, new BookMarkDateComparator(this));
        }
    }

}
