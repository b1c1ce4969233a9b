package com.baidu.shucheng91.bookread.ndlcache;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.baidu.shucheng91.ApplicationInit;

import java.util.ArrayList;

/**
 * The chapter-update records (BookUpdateInfo) of the shelf's online books: ChapterUpdateManager
 * writes them, the shelf reads the new-chapter counts and drops a book's mark once it is opened.
 * Columns, in the order the readers use: 0 id, 1 bookid, 2 sourcekey (ChapterUpdateManager keeps
 * the book name there), 3 restype, 4 checktime, 5 url, 6 listed, 7 totalchapters, 8 newchapters,
 * 9 identifier, 10 bookname.
 */
public class NdlDatabase {
    static final String DB_NAME = "ndl_chapter.db";
    static final String TABLE = "chapter_update";

    private SQLiteDatabase db;

    static final class Helper extends SQLiteOpenHelper {
        Helper() {
            super(ApplicationInit.appContext, DB_NAME, null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE " + TABLE + " (id INTEGER PRIMARY KEY AUTOINCREMENT, bookid TEXT UNIQUE,"
                    + " sourcekey TEXT, restype INTEGER, checktime INTEGER, url TEXT, listed INTEGER,"
                    + " totalchapters INTEGER, newchapters INTEGER, identifier TEXT, bookname TEXT)");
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

    public void close() {
        if (db != null) {
            db.close();
            db = null;
        }
    }

    public void closeCursor(Cursor cursor) {
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
    }

    /** Every record. */
    public Cursor query() {
        return db.query(TABLE, null, null, null, null, null, null);
    }

    /** The records of quoted, comma-separated ids such as 'a','b'. */
    public Cursor queryChapters(String bookIds) {
        ArrayList<String> ids = new ArrayList<String>();
        StringBuilder marks = new StringBuilder();
        if (bookIds != null) {
            for (String id : bookIds.split(",")) {
                String plain = id.trim().replace("'", "");
                if (plain.length() > 0) {
                    ids.add(plain);
                    marks.append(marks.length() == 0 ? "?" : ",?");
                }
            }
        }
        if (ids.isEmpty()) {
            return null;
        }
        return db.query(TABLE, null, "bookid IN (" + marks + ")", ids.toArray(new String[0]), null, null, null);
    }

    public boolean hasRecord(String bookId) {
        Cursor cursor = db.query(TABLE, new String[]{"id"}, "bookid = ?", new String[]{bookId}, null, null, null);
        try {
            return cursor.moveToFirst();
        } finally {
            cursor.close();
        }
    }

    /**
     * A remote update replaces the book's record; otherwise the record is only added when the book
     * has none yet.
     */
    public void saveRecord(BookUpdateInfo record, boolean isRemoteUpdate) {
        ContentValues cv = new ContentValues();
        cv.put("bookid", record.bookId);
        cv.put("sourcekey", record.sourceKey);
        cv.put("restype", record.resType);
        cv.put("checktime", record.checkTime);
        cv.put("url", record.url);
        cv.put("listed", record.listed ? 1 : 0);
        cv.put("totalchapters", record.totalChapters);
        cv.put("newchapters", record.newChapters);
        cv.put("identifier", record.identifier);
        cv.put("bookname", record.bookName);
        db.insertWithOnConflict(TABLE, null, cv,
                isRemoteUpdate ? SQLiteDatabase.CONFLICT_REPLACE : SQLiteDatabase.CONFLICT_IGNORE);
    }

    // The chapter-push side (ChapterPushManager) keeps its books in the same records.

    /** The book's record, or null. */
    public BookUpdateInfo findBook(String bookId) {
        Cursor cursor = db.query(TABLE, null, "bookid = ?", new String[]{bookId}, null, null, null);
        try {
            return cursor.moveToFirst() ? fromCursor(cursor) : null;
        } finally {
            cursor.close();
        }
    }

    /** Every record; with onlyUpdated, only the books that have new chapters to push. */
    public Cursor queryAll(boolean onlyUpdated) {
        return db.query(TABLE, null, onlyUpdated ? "newchapters > 0" : null, null, null, null, "checktime DESC");
    }

    /** The record at the cursor's row. The book name falls back to sourcekey, where the update check keeps it. */
    public static BookUpdateInfo fromCursor(Cursor c) {
        String bookName = c.getString(c.getColumnIndexOrThrow("bookname"));
        String sourceKey = c.getString(c.getColumnIndexOrThrow("sourcekey"));
        return new BookUpdateInfo(bookName != null ? bookName : sourceKey,
                c.getString(c.getColumnIndexOrThrow("bookid")), sourceKey,
                c.getInt(c.getColumnIndexOrThrow("restype")), c.getLong(c.getColumnIndexOrThrow("checktime")),
                c.getString(c.getColumnIndexOrThrow("url")), c.getInt(c.getColumnIndexOrThrow("listed")) != 0,
                c.getInt(c.getColumnIndexOrThrow("totalchapters")), c.getInt(c.getColumnIndexOrThrow("newchapters")),
                c.getString(c.getColumnIndexOrThrow("identifier")));
    }

    public int count() {
        return (int) android.database.DatabaseUtils.queryNumEntries(db, TABLE);
    }

    /** The book is being opened: its new-chapter mark is dropped. */
    public void updateBook(String bookId) {
        ContentValues cv = new ContentValues();
        cv.put("newchapters", 0);
        db.update(TABLE, cv, "bookid = ?", new String[]{bookId});
    }

    public boolean hasBook(String bookId, int resType) {
        return android.database.DatabaseUtils.queryNumEntries(db, TABLE, "bookid = ? AND restype = ?",
                new String[]{bookId, String.valueOf(resType)}) > 0;
    }

    /** Saves the record (replacing the book's stored one when replace is set); false if nothing was written. */
    public boolean save(BookUpdateInfo record, boolean replace) {
        if (record == null || record.bookId == null) {
            return false;
        }
        boolean had = hasRecord(record.bookId);
        saveRecord(record, replace);
        return replace || !had;
    }
}
