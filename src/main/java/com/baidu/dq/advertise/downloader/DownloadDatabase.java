/*
 * Keeps resumable download records in one SQLite table, one row per package and block. addRecord
 * inserts a block row with progress 0 and updateBlockProgress writes each block's byte count. The
 * state, size and file setters rewrite every row of the package, so those columns hold one value
 * across its blocks, and the getters read them back from a single matching row. Every public
 * method is synchronized on this helper, so threads writing progress and threads reading state
 * take turns, and a package with no rows reads back as 0, null or an empty collection.
 */
package com.baidu.dq.advertise.downloader;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.baidu.dq.advertise.info.ApkDownloadInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The dq ad SDK's record of ranged APK downloads (missing from its sources here): one row per
 * package and block, with the block's progress and the download's state, size, start time and
 * file, so a download can resume after the process restarts.
 */
public class DownloadDatabase extends SQLiteOpenHelper {

    private static final String TABLE = "download_blocks";

    public DownloadDatabase(Context context) {
        // The file name and version 1 fix the schema; onUpgrade does nothing, so raising the
        // version alone leaves the old table as it is.
        super(context, "dq_download.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // There is no key or unique constraint, so a second addRecord for the same package and
        // block adds a second row, and getBlockProgress keeps the value of whichever row the
        // cursor returns last.
        db.execSQL("CREATE TABLE " + TABLE + " (pkg TEXT, url TEXT, block INTEGER, progress INTEGER,"
                + " state INTEGER, total INTEGER, start_time INTEGER, save_dir TEXT, file_name TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public synchronized boolean hasRecord(String pkg) {
        // True as soon as one row for the package exists; LIMIT 1 stops the scan there.
        Cursor c = getReadableDatabase().rawQuery("SELECT 1 FROM " + TABLE + " WHERE pkg=? LIMIT 1", new String[] {pkg});
        try {
            return c.moveToFirst();
        } finally {
            c.close();
        }
    }

    public synchronized void addRecord(ApkDownloadInfo info, long startTime, int block, int state, int totalSize) {
        ContentValues v = new ContentValues();
        v.put("pkg", info.getPackageName());
        v.put("url", info.getApkDownloadPath());
        v.put("block", block);
        // A new block starts with no bytes, and save_dir and file_name stay null until
        // updateFileInfo runs.
        v.put("progress", 0);
        v.put("state", state);
        v.put("total", totalSize);
        v.put("start_time", startTime);
        getWritableDatabase().insert(TABLE, null, v);
    }

    public synchronized Map<Integer, Integer> getBlockProgress(String pkg) {
        // Maps block number to bytes done, e.g. rows (0, 4096) and (1, 0) give {0=4096, 1=0}; an
        // unknown package gives an empty map.
        Map<Integer, Integer> out = new HashMap<>();
        Cursor c = getReadableDatabase().rawQuery("SELECT block, progress FROM " + TABLE + " WHERE pkg=?",
                new String[] {pkg});
        try {
            while (c.moveToNext()) {
                out.put(c.getInt(0), c.getInt(1));
            }
        } finally {
            c.close();
        }
        return out;
    }

    public synchronized void updateBlockProgress(String pkg, Map<Integer, Integer> progress) {
        SQLiteDatabase db = getWritableDatabase();
        for (Map.Entry<Integer, Integer> e : progress.entrySet()) {
            ContentValues v = new ContentValues();
            v.put("progress", e.getValue());
            // Matches both package and block, so an entry for a block without a row changes
            // nothing and inserts nothing.
            db.update(TABLE, v, "pkg=? AND block=?", new String[] {pkg, String.valueOf(e.getKey())});
        }
    }

    private void update(String pkg, ContentValues v) {
        // Not synchronized itself; it is only called from the synchronized setters, and it
        // rewrites all of the package's block rows.
        getWritableDatabase().update(TABLE, v, "pkg=?", new String[] {pkg});
    }

    public synchronized void updateState(String pkg, int state) {
        ContentValues v = new ContentValues();
        v.put("state", state);
        update(pkg, v);
    }

    public synchronized void updateTotalSize(String pkg, int totalSize) {
        ContentValues v = new ContentValues();
        v.put("total", totalSize);
        update(pkg, v);
    }

    public synchronized void updateFileInfo(String pkg, String saveDir, String fileName) {
        ContentValues v = new ContentValues();
        v.put("save_dir", saveDir);
        v.put("file_name", fileName);
        update(pkg, v);
    }

    private String text(String pkg, String column) {
        Cursor c = getReadableDatabase().rawQuery("SELECT " + column + " FROM " + TABLE + " WHERE pkg=? LIMIT 1",
                new String[] {pkg});
        try {
            // null when the package has no row, or when the column was never set.
            return c.moveToFirst() ? c.getString(0) : null;
        } finally {
            c.close();
        }
    }

    private long number(String pkg, String column) {
        Cursor c = getReadableDatabase().rawQuery("SELECT " + column + " FROM " + TABLE + " WHERE pkg=? LIMIT 1",
                new String[] {pkg});
        try {
            // 0 when the package has no row; getTotalSize and getState cast this long to int.
            return c.moveToFirst() ? c.getLong(0) : 0;
        } finally {
            c.close();
        }
    }

    public synchronized int getTotalSize(String pkg) {
        return (int) number(pkg, "total");
    }

    public synchronized int getState(String pkg) {
        return (int) number(pkg, "state");
    }

    public synchronized long getStartTime(String pkg) {
        return number(pkg, "start_time");
    }

    public synchronized String getFileName(String pkg) {
        return text(pkg, "file_name");
    }

    public synchronized String getSaveDir(String pkg) {
        return text(pkg, "save_dir");
    }

    public synchronized void deleteRecord(String pkg) {
        // Removes every block row of the package, so hasRecord is false afterwards.
        getWritableDatabase().delete(TABLE, "pkg=?", new String[] {pkg});
    }

    /** Packages with a download on record. */
    public synchronized List<String> getDownloadIds() {
        List<String> out = new ArrayList<>();
        // DISTINCT lists a package once however many blocks it has.
        Cursor c = getReadableDatabase().rawQuery("SELECT DISTINCT pkg FROM " + TABLE, null);
        try {
            while (c.moveToNext()) {
                out.add(c.getString(0));
            }
        } finally {
            c.close();
        }
        return out;
    }

    public synchronized ApkDownloadInfo getDownloadInfo(String pkg) {
        ApkDownloadInfo info = new ApkDownloadInfo();
        info.setPackageName(pkg);
        // Only the package and URL come back from the table; the URL is null when the package has
        // no row.
        info.setApkDownloadPath(text(pkg, "url"));
        return info;
    }
}
