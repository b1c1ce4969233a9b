/*
 * Keeps search keywords in a SQLite table, one row per keyword with the time it was last searched.
 * The constructor creates the table if needed and closes the database again. Callers must
 * therefore call openDatabase before any query and closeDatabase afterwards, as SearchHelper does.
 * Public methods are synchronized on the instance and report failures through the log, returning 0
 * or null instead of throwing.
 */
package com.baidu.shucheng91.zone.search;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.baidu.shucheng91.ApplicationInit;
import com.nd.android.pandareaderlib.util.Logger;

public class SearchHistoryDb {
    private SQLiteDatabase database;
    private final String tableName = "search_history_info";
    private final String idColumn = "id";
    private final String contentColumn = "content";
    private final String dateColumn = "date";

    /**
     * The database file is named after the table, search_history_info.
     */
    public SearchHistoryDb() {
        openDatabase();// 数据库

        StringBuffer createString = new StringBuffer();
        createString.append("create table if not exists ").append(tableName)
                .append("(").append(idColumn).append(" integer primary key,")
                .append(contentColumn).append(" varchar,").append(dateColumn).append(" long");
        createString.append(");");
        Logger.debug(createString);
        try {
            database.execSQL(createString.toString());
        } catch (Exception e) {
            Logger.e(e);
        } finally {
            closeDatabase();
        }
    }

    /**
     * If opening fails, database keeps its previous value (null after closeDatabase), and later
     * queries then fail inside their own catch blocks.
     */
    public synchronized void openDatabase() {
        try {
            database = ApplicationInit.appContext
                    .openOrCreateDatabase(tableName,
                            Context.MODE_PRIVATE, null);
        } catch (Exception e) {
            Logger.e(e);
        }
    }

    public synchronized void closeDatabase() {
        if (database != null && database.isOpen()) {
            try {
                database.close();
            } catch (Exception e) {
                Logger.warn(e);
            }
            database = null;
        }
    }

    public synchronized void closeCursor(Cursor cursor) {
        if (cursor != null && !cursor.isClosed()) {
            try {
                cursor.close();
            } catch (Exception e) {
                Logger.warn(e);
            }
        }
    }

    /**
     * Counts all rows for an empty key. Example: key "ab" with fuzzySearch gives "where t.content
     * like ?" bound to "%ab%", and without it "where t.content=?" bound to "ab".
     */
    public synchronized int countHistory(String searchKey, boolean fuzzySearch) {
        Cursor cursor = null;
        try {
            boolean emptySearchKey = TextUtils.isEmpty(searchKey);
            String sql = "select count(t.id) from search_history_info t $0".replace("$0", !emptySearchKey ? new StringBuilder().append("where t.content")
                    .append(fuzzySearch ? " like ?" : "=?").toString() : "");
            String searchCondition;

            cursor = database.rawQuery(sql, emptySearchKey ? (String[]) null
                    : new String[]{
                    (searchCondition = fuzzySearch ? ("%" + searchKey + "%")
                            : searchKey)});

            if (cursor != null) {
                // A count query yields one row, so the first row holds the result.
                cursor.moveToFirst();
                return cursor.getInt(0);
            }
        } catch (Exception e) {
            Logger.e(e);
        } finally {
            closeCursor(cursor);
        }
        return 0;
    }

    /**
     * 根据关键字查询历史搜索,如果参数为空则返回最近的5条历史搜索
     */
    public synchronized String[] queryHistory(String searchKey) {
        Cursor cursor = null;
        String[] result = null;
        try {
            if (TextUtils.isEmpty(searchKey)) {
                // Limit " 0,5" means offset 0 and at most 5 rows: the five most recently searched
                // keywords.
                cursor = database.query(tableName,
                        new String[]{contentColumn}, null, null, null, null,
                        dateColumn+" desc", " 0,5");
            } else {
                // A non-empty key returns every keyword containing it, in ascending text order,
                // with no limit.
                cursor = database.query(tableName,
                        new String[]{contentColumn}, "content like ?",
                        new String[]{"%" + searchKey + "%"}, null, null,
                        contentColumn+" asc");
            }
            if (cursor != null) {
                // No rows give an empty array; null is returned only when the query fails.
                result = new String[cursor.getCount()];
                cursor.moveToFirst();
                int i = 0;
                while (!cursor.isAfterLast()) {
                    result[i] = cursor.getString(0);
                    cursor.moveToNext();
                    i++;
                }
            }
        } catch (Exception e) {
            Logger.e(e);
        } finally {
            closeCursor(cursor);
        }
        return result;
    }

    /**
     * 保存搜索的关键词
     *
     * @param keyword        搜索的关键词
     */
    public synchronized int saveKeyword(String keyword) {
        // Returns 1 after an insert, the number of updated rows after an update, and 0 for an
        // empty keyword or an error.
        int result = 0;
        if (!TextUtils.isEmpty(keyword)) {
            try {
                ContentValues values = new ContentValues();
                values.put(contentColumn, keyword);
                values.put(dateColumn, System.currentTimeMillis() );
                // An existing keyword is not duplicated: only its date is refreshed, which moves
                // it to the top of the recent list.
                if (countHistory(keyword, false) == 0) {
                    database.insert(tableName, null, values);
                    result = 1;
                } else {
                    result = database.update(tableName, values,
                            contentColumn + "=?", new String[]{keyword});
                }
            } catch (Exception e) {
                Logger.e(e);
            }
        }
        return result;
    }

    /**
     * 清空历史中的所有数据
     *
     * @return 受影响的记录
     */
    public synchronized int deleteAllHistory() {
        // Returns the number of rows removed.
        int result = 0;
        try {
            result = database.delete(tableName, null, null);
        } catch (Exception e) {
            Logger.e(e);
        }
        return result;
    }

}
