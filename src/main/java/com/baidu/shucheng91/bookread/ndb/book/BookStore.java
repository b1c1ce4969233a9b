package com.baidu.shucheng91.bookread.ndb.book;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.baidu.shucheng91.ApplicationInit;
import com.baidu.shucheng91.download.DownloadData;
import com.nd.android.pandareaderlib.parser.ndb.element.ElementMeta;
import com.nd.android.pandareaderlib.parser.ndb.model.NdbReader;

import java.io.File;
import java.util.ArrayList;

/**
 * The "E-ZINE" database: the download tasks (table download, one row per download type and id,
 * state in the total-size column: 0 running, 1 paused, 2 done, 4 waiting, 5 failed) and the
 * records of EPUB downloads (table epub_download, by request key) and the NDB books read
 * (table book: file, name and the page and section reached).
 */
public class BookStore {
    static final String DATABASE = "E-ZINE";
    private static final String DOWNLOAD = "download";
    private static final String EPUB = "epub_download";
    private static final String BOOK = "book";

    public static synchronized boolean initPrimaryTables(Context context, SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS " + DOWNLOAD + " (type INTEGER, id TEXT, title TEXT, save_path TEXT,"
                + " url TEXT, description TEXT, status INTEGER, progress INTEGER, total INTEGER, author TEXT,"
                + " chapter TEXT, md5 TEXT, version INTEGER, book_id TEXT, downloaded INTEGER, progress2 INTEGER,"
                + " target TEXT, PRIMARY KEY (type, id))");
        return true;
    }

    public static synchronized boolean initSecondaryTables(Context context, SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS " + EPUB + " (key TEXT PRIMARY KEY, book_id TEXT, name TEXT, url TEXT)");
        db.execSQL("CREATE TABLE IF NOT EXISTS " + BOOK + " (id INTEGER PRIMARY KEY AUTOINCREMENT, path TEXT UNIQUE,"
                + " name TEXT, page INTEGER DEFAULT 0, section TEXT)");
        return true;
    }

    private static SQLiteDatabase open(Context context) {
        SQLiteDatabase db = context.openOrCreateDatabase(DATABASE, Context.MODE_PRIVATE, null);
        initPrimaryTables(context, db);
        initSecondaryTables(context, db);
        return db;
    }

    /** Every download task, in the order they were added. */
    public static synchronized ArrayList<DownloadData> loadDownloads(Context context) {
        ArrayList<DownloadData> list = new ArrayList<DownloadData>();
        SQLiteDatabase db = open(context);
        try {
            Cursor c = db.query(DOWNLOAD, null, null, null, null, null, "rowid");
            try {
                while (c.moveToNext()) {
                    list.add(read(c));
                }
            } finally {
                c.close();
            }
        } finally {
            db.close();
        }
        return list;
    }

    public static ArrayList<DownloadData> getDownloadList(Context context) {
        return loadDownloads(context);
    }

    /** Adds the task or replaces the one of the same type and id. */
    public static synchronized void saveDownload(Context context, DownloadData data) {
        SQLiteDatabase db = open(context);
        try {
            db.insertWithOnConflict(DOWNLOAD, null, values(data), SQLiteDatabase.CONFLICT_REPLACE);
        } finally {
            db.close();
        }
    }

    /** Writes the task over its stored row; nothing happens when it isn't stored. */
    public static synchronized void updateRecord(Context context, DownloadData data) {
        SQLiteDatabase db = open(context);
        try {
            db.update(DOWNLOAD, values(data), "type = ? AND id = ?", key(data.getPageCount(), data.getCoverUrl()));
        } finally {
            db.close();
        }
    }

    public static synchronized void updateDownloadPath(Context context, int type, String id, String path) {
        ContentValues values = new ContentValues();
        values.put("title", path);
        update(context, type, id, values);
    }

    public static synchronized void updateDownloadState(Context context, int type, String id, String state) {
        ContentValues values = new ContentValues();
        values.put("total", Integer.parseInt(state));
        update(context, type, id, values);
    }

    private static void update(Context context, int type, String id, ContentValues values) {
        SQLiteDatabase db = open(context);
        try {
            db.update(DOWNLOAD, values, "type = ? AND id = ?", key(type, id));
        } finally {
            db.close();
        }
    }

    /** Drops the task and the part of its file downloaded so far. */
    public static synchronized void removeDownload(Context context, int type, String id, String filePath) {
        SQLiteDatabase db = open(context);
        try {
            db.delete(DOWNLOAD, "type = ? AND id = ?", key(type, id));
        } finally {
            db.close();
        }
        if (filePath != null) {
            new File(filePath).delete();
        }
    }

    /** Where the task of this type and id saves its file, or null when there is no such task. */
    public static synchronized String getBookPath(Context context, int type, String id) {
        SQLiteDatabase db = open(context);
        try {
            Cursor c = db.query(DOWNLOAD, new String[] {"title"}, "type = ? AND id = ?", key(type, id), null, null, null);
            try {
                return c.moveToFirst() ? c.getString(0) : null;
            } finally {
                c.close();
            }
        } finally {
            db.close();
        }
    }

    /** State of the task of this type and id (see the class comment), or -1 when there is none. */
    public static synchronized int checkState(Context context, int type, String id, String path) {
        SQLiteDatabase db = open(context);
        try {
            Cursor c = db.query(DOWNLOAD, new String[] {"total"}, "type = ? AND id = ?", key(type, id), null, null, null);
            try {
                return c.moveToFirst() ? c.getInt(0) : -1;
            } finally {
                c.close();
            }
        } finally {
            db.close();
        }
    }

    /** Whether a task is running or waiting. */
    public static synchronized boolean hasActiveTasks() {
        SQLiteDatabase db = open(ApplicationInit.appContext);
        try {
            Cursor c = db.query(DOWNLOAD, new String[] {"id"}, "total = ? OR total = ?", new String[] {"0", "4"},
                    null, null, null);
            try {
                return c.getCount() > 0;
            } finally {
                c.close();
            }
        } finally {
            db.close();
        }
    }

    public static boolean isDownloading() {
        return hasActiveTasks();
    }

    public static boolean isActive() {
        return hasActiveTasks();
    }

    /** Remembers an EPUB download under its request key. */
    public static synchronized void recordDownload(Context context, String key, String bookId, String name, String url) {
        ContentValues values = new ContentValues();
        values.put("key", key);
        values.put("book_id", bookId);
        values.put("name", name);
        values.put("url", url);
        SQLiteDatabase db = open(context);
        try {
            db.insertWithOnConflict(EPUB, null, values, SQLiteDatabase.CONFLICT_REPLACE);
        } finally {
            db.close();
        }
    }

    public static synchronized void removeRecord(Context context, String key) {
        SQLiteDatabase db = open(context);
        try {
            db.delete(EPUB, "key = ?", new String[] {key});
        } finally {
            db.close();
        }
    }

    private static String[] key(int type, String id) {
        return new String[] {String.valueOf(type), id == null ? "" : id};
    }

    private static ContentValues values(DownloadData d) {
        ContentValues v = new ContentValues();
        v.put("type", d.getPageCount());
        v.put("id", d.getCoverUrl() == null ? "" : d.getCoverUrl());
        v.put("title", d.getTitle());
        v.put("save_path", d.getSavePath());
        v.put("url", d.getUrl());
        v.put("description", d.getDescription());
        v.put("status", d.getStatus());
        v.put("progress", d.getProgress());
        v.put("total", d.getTotalSize());
        v.put("author", d.getAuthor());
        v.put("chapter", d.getChapterInfo());
        v.put("md5", d.getMd5());
        v.put("version", d.getVersion());
        v.put("book_id", d.getBookId());
        v.put("downloaded", d.getDownloadedSize());
        v.put("progress2", d.getProgress2());
        v.put("target", d.getTargetPackage());
        return v;
    }

    private static DownloadData read(Cursor c) {
        DownloadData d = new DownloadData();
        d.setPageCount(c.getInt(c.getColumnIndexOrThrow("type")));
        d.setFileName(c.getString(c.getColumnIndexOrThrow("id")));
        d.setTitle(c.getString(c.getColumnIndexOrThrow("title")));
        d.setSavePath(c.getString(c.getColumnIndexOrThrow("save_path")));
        d.setUrl(c.getString(c.getColumnIndexOrThrow("url")));
        d.setDescription(c.getString(c.getColumnIndexOrThrow("description")));
        d.setStatus(c.getInt(c.getColumnIndexOrThrow("status")));
        d.setProgress(c.getInt(c.getColumnIndexOrThrow("progress")));
        d.setPriority(c.getInt(c.getColumnIndexOrThrow("total")));
        d.setName(c.getString(c.getColumnIndexOrThrow("author")));
        d.setChapterInfo(c.getString(c.getColumnIndexOrThrow("chapter")));
        d.setAuthor(c.getString(c.getColumnIndexOrThrow("md5")));
        d.setVersion(c.getInt(c.getColumnIndexOrThrow("version")));
        d.setBookId(c.getString(c.getColumnIndexOrThrow("book_id")));
        d.setDownloadedSize(c.getInt(c.getColumnIndexOrThrow("downloaded")));
        d.setProgress2(c.getInt(c.getColumnIndexOrThrow("progress2")));
        d.setTargetPackage(c.getString(c.getColumnIndexOrThrow("target")));
        return d;
    }

    /** The stored book of the file at path (or with that record id), or null when it has none. */
    public static synchronized NdbReader findBook(Context context, String path) {
        return queryBook(context, "path = ? OR id = ?", path);
    }

    /**
     * Stores the magazine the meta line belongs to (its file, named by the line's value) and
     * returns its record id as text, the book id the reader keeps.
     */
    public static synchronized String registerBook(Context context, ElementMeta meta) {
        return String.valueOf(addBook(context, new NdbReader(-1, meta.getPath(), meta.getValue())));
    }

    /** Stores the page and section the magazine at path is open at. */
    public static synchronized void saveProgress(Context context, String path, int page, String section) {
        ContentValues values = new ContentValues();
        values.put("page", page);
        values.put("section", section);
        SQLiteDatabase db = open(context);
        try {
            db.update(BOOK, values, "path = ?", new String[] {path});
        } finally {
            db.close();
        }
    }

    public static synchronized NdbReader getBook(Context context, long id) {
        return queryBook(context, "id = ?", String.valueOf(id));
    }

    /** Stores the book and returns its id (the stored one when its file is known already). */
    public static synchronized long addBook(Context context, NdbReader book) {
        NdbReader known = findBook(context, book.getPath());
        if (known != null) {
            return known.getId();
        }
        ContentValues values = new ContentValues();
        values.put("path", book.getPath());
        values.put("name", book.getName());
        SQLiteDatabase db = open(context);
        try {
            return db.insert(BOOK, null, values);
        } finally {
            db.close();
        }
    }

    public static synchronized void updateProgress(Context context, long id, int page, String section) {
        ContentValues values = new ContentValues();
        values.put("page", page);
        values.put("section", section);
        SQLiteDatabase db = open(context);
        try {
            db.update(BOOK, values, "id = ?", new String[] {String.valueOf(id)});
        } finally {
            db.close();
        }
    }

    private static NdbReader queryBook(Context context, String where, String arg) {
        SQLiteDatabase db = open(context);
        try {
            String[] args = where.indexOf("OR") > 0 ? new String[] {arg, arg} : new String[] {arg};
            Cursor c = db.query(BOOK, new String[] {"id", "path", "name"}, where, args, null, null, null);
            try {
                return c.moveToFirst() ? new NdbReader(c.getLong(0), c.getString(1), c.getString(2)) : null;
            } finally {
                c.close();
            }
        } finally {
            db.close();
        }
    }
}
