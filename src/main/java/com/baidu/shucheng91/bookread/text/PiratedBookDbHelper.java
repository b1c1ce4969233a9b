/*
 * Stores flagged books in a private SQLite database holding one table, PiratedBook, with BookId,
 * Link and Msg columns. open must succeed first, since saveRecord and deleteRecord return false
 * while the database field is null. saveRecord updates the rows for an existing BookId or inserts
 * a new row, deleteRecord removes every row for an id, and close releases the database.
 */
package com.baidu.shucheng91.bookread.text;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.baidu.shucheng91.util.CommonUtils;
import com.nd.android.pandareaderlib.util.Logger;

class PiratedBookDbHelper {
    final PiratedBookManager owner;
    public SQLiteDatabase database = null;
    Context context = null;

    public PiratedBookDbHelper(PiratedBookManager owner, Context context) {
        this.owner = owner;
        this.context = context;
    }

    /**
     * Returns false on failure; if openOrCreateDatabase threw, the field keeps its earlier value,
     * but if only table creation threw, it already holds the opened database.
     */
    public synchronized boolean open() {
        boolean ret;
        try {
            // Mode 0 is Context.MODE_PRIVATE.
            this.database = this.context.openOrCreateDatabase("PiratedBookDB", 0, null);
            // IF NOT EXISTS keeps earlier rows across opens; the table has no key, so one row per
            // BookId depends on saveRecord checking first.
            this.database.execSQL("CREATE TABLE IF NOT EXISTS PiratedBook (BookId VARCHAR, Link VARCHAR, Msg VARCHAR);");
            ret = true;
        } catch (Exception e) {
            ret = false;
            Logger.error(e);
        }
        return ret;
    }

    public boolean saveRecord(String bookId, String url, String msg) {
        Cursor cursor = null;
        if (this.database == null) {
            return false;
        }
        try {
            ContentValues values = new ContentValues();
            values.put("BookId", bookId);
            values.put("Link", url);
            values.put("Msg", msg);
            if (values.size() > 0) {
                // Counts rows for the id to choose between update and insert; a count of 2 would
                // update both rows.
                cursor = this.database.rawQuery("select count(BookId) from PiratedBook Where BookId = ?;", new String[]{bookId});
                // An empty cursor writes nothing but still reaches the true return below.
                if (cursor != null && cursor.getCount() > 0) {
                    cursor.moveToFirst();
                    if (cursor.getInt(0) > 0) {
                        this.database.update("PiratedBook", values, "BookId=?", new String[]{bookId});
                    } else {
                        this.database.insert("PiratedBook", null, values);
                    }
                }
            }
        } catch (Exception e) {
            Logger.error(e);
            return false;
        } finally {
            closeCursor(cursor);
        }
        // Reached only when no exception was caught, whether or not a row was written.
        CommonUtils.resetTheme(true, this.context);
        return true;
    }

    public boolean deleteRecord(String bookId) {
        if (this.database == null) {
            return false;
        }
        try {
            // The id is bound as an argument; true is returned even when no row matched.
            this.database.execSQL("Delete FROM PiratedBook where BookId = ?;", new String[]{bookId});
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * The field is not cleared, so a closed helper still passes the null checks and the SQLite
     * calls then fail inside their try blocks.
     */
    public void close() {
        if (this.database != null && this.database.isOpen()) {
            try {
                this.database.close();
            } catch (Exception e) {
                Logger.error(e);
            }
        }
    }

    /**
     * Close errors are only traced, so cleanup in finally blocks cannot throw.
     */
    public void closeCursor(Cursor cursor) {
        if (cursor != null && !cursor.isClosed()) {
            try {
                cursor.close();
            } catch (Exception e) {
                Logger.trace(e);
            }
        }
    }
}
