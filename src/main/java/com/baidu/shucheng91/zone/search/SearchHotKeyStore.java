/*
 * Keeps hot search keys in a local SQLite table with id, text, url and is_hot columns, inside a
 * database file of the same name. The constructor opens the database and creates the table if it
 * is absent. Queries, inserts and deletes then run on that one shared connection, each
 * synchronized on the store. Failures are logged rather than thrown, so callers see null or zero
 * counts instead of exceptions. After closeDatabase the field is null, and calls fail inside their
 * try blocks until openDatabase runs again.
 */
package com.baidu.shucheng91.zone.search;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.baidu.netprotocol.SearchHotKeyBean.SearchHotKey;
import com.baidu.shucheng91.ApplicationInit;
import com.nd.android.pandareaderlib.util.Logger;

import java.util.ArrayList;
import java.util.List;

public class SearchHotKeyStore {
    private final String tableName = "search_hot_key_info";
    private final String columnId = "id";
    private final String columnText = "text";
    private final String columnUrl = "url";
    private final String columnIsHot = "is_hot";

    /**
     * Shared connection; null if opening failed or after closeDatabase.
     */
    private SQLiteDatabase database;

    public SearchHotKeyStore() {
        openDatabase();

        StringBuffer createTableSQL = new StringBuffer();
        createTableSQL.append("create table if not exists ")
                .append(tableName).append("(")
                .append(columnId).append(" integer primary key,")
                .append(columnText).append(" varchar,")
                .append(columnUrl).append(" varchar,")
                .append(columnIsHot).append(" int").append(")");
        Logger.debug(createTableSQL);

        try {
            database.execSQL(createTableSQL.toString());
        } catch (Exception e) {
            Logger.error(e);
        }
    }

    public synchronized void openDatabase() {
        try {
            // The table name doubles as the database file name; mode 0 is Context.MODE_PRIVATE,
            // and a null factory gives the default cursor.
            database = ApplicationInit.appContext.openOrCreateDatabase(tableName, 0, null);
        } catch (Exception e) {
            Logger.error(e);
        }
    }

    public synchronized void closeDatabase() {
        if (database != null && database.isOpen()) {
            try {
                database.close();
            } catch (Exception ce) {
                Logger.warn(ce);
            }
            database = null;
        }
    }

    public synchronized void closeCursor(Cursor cursor) {
        if (cursor != null && !cursor.isClosed()) {
            try {
                cursor.close();
            } catch (Exception ce) {
                Logger.warn(ce);
            }
        }
    }

    public synchronized List<SearchHotKey> queryHotKeys(String key) {
        Cursor cursor = null;
        List<SearchHotKey> keys = null;
        try {
            // An empty or null key returns every row, unsorted. Otherwise it returns rows whose
            // text contains the key, sorted by text ascending; for example, key "ab" becomes the
            // pattern "%ab%".
            if (TextUtils.isEmpty(key)) {
                cursor = database.query(tableName, null, null, null, null, null, null, null);
            } else {
                String selection = "text like ?";
                String[] selectionArgs = new String[]{"%" + key + "%"};
                cursor = database.query(tableName, null, selection, selectionArgs, null, null, columnText + " asc");
            }

            if (cursor != null) {
                keys = new ArrayList<SearchHotKey>();
                // Columns are read by index, relying on the create-table order: 0 id, 1 text, 2
                // url, 3 is_hot.
                for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
                    SearchHotKey temp = new SearchHotKey();
                    temp.setText(cursor.getString(1));
                    temp.setUrl(cursor.getString(2));
                    temp.setIs_hot(cursor.getInt(3));
                    keys.add(temp);
                }
            }
        } catch (Exception e) {
            Logger.error(e);
        } finally {
            closeCursor(cursor);
        }
        // Null when the query threw or gave no cursor; an empty list when nothing matched; a
        // partial list if reading a row threw.
        return keys;
    }

    /**
     * Returns how many rows were inserted. Null entries are skipped and failed inserts (-1) are
     * not counted. The first exception stops the loop and returns the count so far.
     */
    public synchronized int insertHotKeys(List<SearchHotKey> keys) {
        int rowsInserted = 0;
        if (keys != null) {
            int len = keys.size();
            if (len > 0) {
                for (int i = 0; i < len; ++i) {
                    try {
                        SearchHotKey temp = keys.get(i);
                        if (temp != null) {
                            ContentValues values = new ContentValues();
                            // id is left out, so SQLite assigns it as the integer primary key.
                            values.put(columnText, temp.getText());
                            values.put(columnUrl, temp.getUrl());
                            values.put(columnIsHot, temp.getIs_hot());
                            if (database.insert(tableName, null, values) != -1) {
                                rowsInserted++;
                            }
                        }
                    } catch (Exception e) {
                        Logger.error(e);
                        return rowsInserted;
                    }
                }
            }
        }
        return rowsInserted;
    }

    public synchronized int clearHotKeys() {
        int rowsDeleted = 0;
        try {
            // Deletes every row and returns how many were removed, or 0 when the delete threw.
            rowsDeleted = database.delete(tableName, null, null);
        } catch (Exception e) {
            Logger.error(e);
        }
        return rowsDeleted;
    }
}
