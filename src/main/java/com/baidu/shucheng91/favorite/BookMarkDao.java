package com.baidu.shucheng91.favorite;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.baidu.pandareader.engine.bean.BookMarkData;
import com.baidu.shucheng91.ApplicationInit;

/**
 * The bookmarks of all books, in table bookmark of bookmark.db. A row's columns, in the order the
 * readers of queryByBookName, queryByBookId and queryByUrl use: 0 book_name (the book's file or
 * name, for an online book its id), 1 path, 2 offset, 3 paragraph_index, 4 update_time,
 * 5 mark_start, 6 page_index, 7 chapter_title, 8 chapter_index, 9 mark_end, 10 author, 11 extra,
 * 12 summary, 13 word_index, 14 chapter_count. Bookmarks of online books carry an author (the
 * book's id on the site); those of local files do not.
 */
public class BookMarkDao {
    static final String DB_NAME = "bookmark.db";
    static final String TABLE = "bookmark";
    private static final String[] SHORT_COLUMNS = {"book_name", "mark_start", "update_time", "chapter_title",
            "summary", "extra", "chapter_index"};
    private static final String LOCAL = "IFNULL(author,'')=''";

    private SQLiteDatabase db;

    static final class Helper extends SQLiteOpenHelper {
        Helper() {
            super(ApplicationInit.appContext, DB_NAME, null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE " + TABLE + " (book_name TEXT, path TEXT, offset INTEGER, paragraph_index INTEGER,"
                    + " update_time INTEGER, mark_start INTEGER, page_index INTEGER, chapter_title TEXT,"
                    + " chapter_index INTEGER, mark_end INTEGER, author TEXT, extra TEXT, summary TEXT, word_index INTEGER,"
                    + " chapter_count INTEGER)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }

    public void open() {
        if (db == null || !db.isOpen()) {
            db = new Helper().getWritableDatabase();
        }
    }

    public boolean isOpen() {
        return db != null && db.isOpen();
    }

    public void close() {
        if (db != null) {
            db.close();
            db = null;
        }
    }

    /**
     * The bookmark list's 删除 (BookmarkListPage.deleteBookmark): deletes this book's bookmark in the chapter; the
     * list's rows carry no position, so offset, paragraphIndex and wordIndex are not compared. Returns the rows deleted.
     */
    public long deleteInChapter(String bookName, String path, int chapterIndex, String chapterTitle, long offset,
                       int paragraphIndex, int wordIndex) {
        return db.delete(TABLE, "book_name=? AND IFNULL(path,'')=? AND chapter_index=? AND IFNULL(chapter_title,'')=?",
                new String[]{bookName, path == null ? "" : path, String.valueOf(chapterIndex),
                        chapterTitle == null ? "" : chapterTitle});
    }

    /** Inserts the whole bookmark; false when the row could not be written. */
    public boolean addBookMark(BookMarkData data) {
        ContentValues cv = new ContentValues();
        cv.put("book_name", data.getBookId());
        cv.put("path", data.getPath());
        cv.put("offset", data.getOffset());
        cv.put("paragraph_index", data.getParagraphIndex());
        cv.put("update_time", data.getUpdateTime() > 0 ? data.getUpdateTime() : System.currentTimeMillis());
        cv.put("mark_start", data.getMarkStart());
        cv.put("mark_end", data.getMarkEnd());
        cv.put("chapter_count", data.getChapterCount());
        cv.put("page_index", data.getPageIndex());
        cv.put("chapter_title", data.getChapterTitle());
        cv.put("chapter_index", data.getChapterIndex());
        cv.put("author", data.getAuthor());
        cv.put("extra", data.getExtra());
        cv.put("summary", data.getSummary());
        cv.put("word_index", data.getWordIndex());
        return db.insert(TABLE, null, cv) != -1;
    }

    /** A chapter takes one bookmark: false when this book already has one in it. */
    public boolean canAddBookMark(String bookName, int chapterIndex) {
        Cursor c = db.query(TABLE, new String[]{"book_name"}, "book_name=? AND chapter_index=?",
                new String[]{bookName, String.valueOf(chapterIndex)}, null, null, null);
        try {
            return c.getCount() == 0;
        } finally {
            c.close();
        }
    }

    /** True when the online book already has a bookmark at this chapter and offset. */
    public boolean containsBookmark(String bookId, long offset, int chapterIndex, int wordIndex, int pageIndex,
                                    int markStart) {
        return exists("book_name=? AND chapter_index=? AND offset=?",
                new String[]{String.valueOf(bookId), String.valueOf(chapterIndex), String.valueOf(offset)});
    }

    /** True when the local book at path already has a bookmark at this chapter and offset. */
    public boolean containsLocalBookmark(String path, int chapterIndex, long offset, String url, int wordIndex,
                                         int pageIndex, int markStart) {
        return exists("path=? AND chapter_index=? AND offset=?",
                new String[]{String.valueOf(path), String.valueOf(chapterIndex), String.valueOf(offset)});
    }

    private boolean exists(String where, String[] args) {
        Cursor c = db.query(TABLE, new String[]{"book_name"}, where, args, null, null, null);
        try {
            return c.getCount() > 0;
        } finally {
            c.close();
        }
    }

    public boolean hasBookMark(String bookName, long offset, int vipStatus) {
        Cursor c = db.query(TABLE, new String[]{"book_name"}, "book_name=? AND offset=?",
                new String[]{bookName, String.valueOf(offset)}, null, null, null);
        try {
            return c.getCount() > 0;
        } finally {
            c.close();
        }
    }

    /**
     * Deletes the bookmarks of this book at offset, and in chapterIndex when it is 0 or more;
     * true when one was deleted.
     */
    public boolean deleteBookMark(String bookName, String author, int chapterIndex, String startPosition,
                                  long offset, int vipStatus, int modifyTime) {
        String where = "book_name=? AND offset=?";
        String[] args = {bookName, String.valueOf(offset)};
        if (chapterIndex >= 0) {
            where += " AND chapter_index=?";
            args = new String[]{bookName, String.valueOf(offset), String.valueOf(chapterIndex)};
        }
        return db.delete(TABLE, where, args) > 0;
    }

    public int delete(String bookName, String author) {
        return db.delete(TABLE, "book_name=? AND IFNULL(author,'')=?",
                new String[]{bookName, author == null ? "" : author});
    }

    /** Moves the bookmarks of a renamed book (or of the books under a renamed folder). */
    public void moveBook(String oldName, String newName, boolean single) {
        if (single) {
            ContentValues cv = new ContentValues();
            cv.put("book_name", newName);
            db.update(TABLE, cv, "book_name=?", new String[]{oldName});
        } else {
            db.execSQL("UPDATE " + TABLE + " SET book_name=? || substr(book_name, ?) WHERE substr(book_name, 1, ?)=?",
                    new Object[]{newName, oldName.length() + 1, oldName.length() + 1, oldName + "/"});
        }
    }

    public int deleteAll() {
        return db.delete(TABLE, null, null);
    }

    /** Bookmarks of local files: book_name, mark_start, update_time, chapter_title, summary, extra, chapter_index, path. */
    public Cursor queryAll() {
        return db.query(TABLE, columns("path"), LOCAL, null, null, null, "update_time");
    }

    /** Bookmarks of online books: as queryAll, with author last. */
    public Cursor queryAllSecondary() {
        return db.query(TABLE, columns("author"), "NOT " + LOCAL, null, null, null, "update_time");
    }

    public Cursor queryByBookName(String bookName) {
        return db.query(TABLE, null, "book_name=?", new String[]{String.valueOf(bookName)}, null, null, "update_time");
    }

    /** Bookmarks of an online book, by its id on the site. */
    public Cursor queryByBookId(String bookId) {
        return db.query(TABLE, null, "author=?", new String[]{String.valueOf(bookId)}, null, null, "update_time");
    }

    /** Every bookmark, whole rows. */
    public Cursor queryAllBookmarks() {
        return db.query(TABLE, null, null, null, null, null, "update_time");
    }

    public Cursor queryByUrl(String bookName, String bookId, String url) {
        return db.query(TABLE, null, "book_name=? OR author=? OR extra=?",
                new String[]{String.valueOf(bookName), String.valueOf(bookId), String.valueOf(url)}, null, null, "update_time");
    }

    private static String[] columns(String last) {
        String[] cols = new String[SHORT_COLUMNS.length + 1];
        System.arraycopy(SHORT_COLUMNS, 0, cols, 0, SHORT_COLUMNS.length);
        cols[SHORT_COLUMNS.length] = last;
        return cols;
    }
}
