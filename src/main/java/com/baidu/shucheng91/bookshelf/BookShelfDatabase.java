/*
 * Keeps the bookshelf's SQLite records: book_shelf_items holds one row per local book file, keyed
 * by its absolute path, and default_book_info holds recommendation data for default books. Most
 * methods open the database, run one query or update, close the cursor and database in finally,
 * and log failures instead of throwing. A few, such as insertItem, upsertItem, updateItem and one
 * updateItemByPath overload, take a database the caller already opened. Display order lives in
 * shelf_order, where smaller values sort first. New rows usually get one below the current minimum
 * so they appear on top, while replaceItem can instead slot a default book after its predecessor
 * in GradeBookOrder's list.
 */
package com.baidu.shucheng91.bookshelf;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;
import android.util.Pair;

import com.baidu.netprotocol.NdlFile;
import com.baidu.shucheng.ui.bookshelf.BookshelfDimens;
import com.baidu.shucheng91.ApplicationInit;
import com.baidu.shucheng91.bookread.ndlcache.NdlBookCache;
import com.baidu.shucheng91.bookshelf.usergrade.GradeBookOrder;
import com.baidu.shucheng91.setting.SettingPrefs;
import com.nd.android.pandareaderlib.util.Logger;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BookShelfDatabase extends SQLiteOpenHelper {

    /**
     * These are positions in the columns array. The query builders use them, and they must stay in
     * step with that array and with the literal indices in readItem.
     */
    private static final int COLUMN_INDEX_ABSOLUTE_PATH = 1;

    private static final int COLUMN_INDEX_TIME = 3;
    private static final int COLUMN_INDEX_SHELF_ORDER = 6;

    /**
     * Schema version handed to SQLiteOpenHelper. Raising it makes onUpgrade run with the stored
     * old version.
     */
    private static final int VERSION = 7;
    private static final String BOOK_TABLE = "book_shelf_items";
    private static final String DEFAULT_BOOK_TABLE = "default_book_info";

    private static final String DEFAULT_BOOK_TYPE = "default_book_type";

    /**
     * Seed for shelf_order when no row has an order yet. The MIN-based expressions fall back to
     * it, so the first top-placed row gets 999999 and a MAX-based one gets 1000001.
     */
    private static final int DEFAULT_ORDER_FOLDER_SHIFT = 1000000;

    /**
     * Shared by every upsertItem call. It is cleared in that method's finally so that values from
     * one row never leak into the next insert.
     */
    private static ContentValues reusableValues = new ContentValues();
    /**
     * Column names in table order. Code indexes this array by position (1 path, 3 time, 5 book id,
     * 6 order, 7 shelf_off, 8 default_book, 9 default_book_type), so reordering it changes every
     * query that uses it.
     */
    private static final String[] columns = {
            "_id",
            "absolute_path",//本地文件绝对路径 做唯一标示
            "file_md5",
            "create_time",//创建时间
            "flag",
            "book_id",//本地Book ID
            "shelf_order",//记录书架列表的顺序
            "shelf_off",//是否下架
            "default_book",//是否为默认书籍
            DEFAULT_BOOK_TYPE};//默认书籍的类型
    /**
     * Columns of default_book_info. saveDefaultBook and findDefaultBook address them by index 0 to
     * 3.
     */
    private static final String[] defaultBookColumns = {
            "book_id",
            "recommendation_source",
            "logid",
            "position"
    };

    /**
     * Opens book_shelf_item.db under the application context held by ApplicationInit.
     */
    public BookShelfDatabase() {
        super(ApplicationInit.appContext, "book_shelf_item.db", null, VERSION);
    }

    /**
     * Creates both tables at the current version on a fresh install. IF NOT EXISTS makes a
     * repeated call harmless, and any SQL error is logged rather than rethrown.
     */
    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        try {
            sqLiteDatabase.execSQL("create table if not exists book_shelf_items (" +
                    "_id integer primary key autoincrement, " +
                    "absolute_path text, " +
                    "file_md5 text, " +
                    "create_time long, " +
                    "flag int, " +
                    "book_id text, " +
                    "shelf_order int, " +
                    "shelf_off int DEFAULT 0, " +
                    "default_book int DEFAULT 0, " +
                    DEFAULT_BOOK_TYPE + " text)");
            sqLiteDatabase.execSQL("create table if not exists " + DEFAULT_BOOK_TABLE + " (" +
                    "book_id text primary key, " +
                    "recommendation_source text, " +
                    "logid text, " +
                    "position int)");

        } catch (Exception e) {
            Logger.e(e);
        }
    }

    /**
     * Applies, in order, each schema step whose threshold is above oldVersion, so one upgrade can
     * span several versions. From version 3, for example, it adds shelf_off, default_book and
     * default_book_type, then creates default_book_info.
     */
    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {

        try {
            if (oldVersion <= 0) {
                sqLiteDatabase.execSQL("create table if not exists book_shelf_items (" +
                        "_id integer primary key autoincrement, " +
                        "absolute_path text, " +
                        "file_md5 text, " +
                        "create_time long, " +
                        "flag int, " +
                        "book_id text, " +
                        "shelf_order int, " +
                        "shelf_off int DEFAULT 0, " +
                        "default_book int DEFAULT 0, " +
                        DEFAULT_BOOK_TYPE + " text)");

            }

            if (oldVersion < 2) {
                sqLiteDatabase.execSQL("alter table book_shelf_items add book_id text");
            }
            if (oldVersion < 3) {
                // columns[6] is shelf_order. The next steps add shelf_off, default_book and
                // default_book_type through indices 7, 8 and 9 the same way.
                sqLiteDatabase.execSQL("alter table book_shelf_items add " + columns[6] + " int");
            }
            if (oldVersion < 4) {
                sqLiteDatabase.execSQL("alter table book_shelf_items add " + columns[7] + " int DEFAULT 0");
            }
            if (oldVersion < 5) {
                sqLiteDatabase.execSQL("alter table book_shelf_items add " + columns[8] + " int DEFAULT 0");
            }
            if (oldVersion < 6) {
                sqLiteDatabase.execSQL("alter table book_shelf_items add " + columns[9] + " text");
            }
            if (oldVersion < 7) {
                sqLiteDatabase.execSQL("create table if not exists " + DEFAULT_BOOK_TABLE + " (" +
                        "book_id text primary key, " +
                        "recommendation_source text, " +
                        "logid text, " +
                        "position int)");
            }
        } catch (Exception e) {
            Logger.e(e);
        }
    }

    /**
     * Synchronized, so callers that go through this override open the database one at a time. Most
     * methods here call super.getWritableDatabase() directly instead.
     */
    @Override
    public synchronized SQLiteDatabase getWritableDatabase() {
        return super.getWritableDatabase();
    }

    @Override
    public void onOpen(SQLiteDatabase db) {
        super.onOpen(db);
    }

    /**
     * Inserts with an order one below the current minimum, which places the book first.
     */
    private String buildInsertSql(BookInfo book) {
        return buildInsertSql(book, false);
    }

    /**
     * When sameForGroup is true, the MAX+1 expression is used instead, which places the book after
     * every existing row.
     */
    private String buildInsertSql(BookInfo book, boolean sameForGroup) {
        String minOrder = buildShelfOrderExpr(sameForGroup);
        return buildInsertValues(book, minOrder);
    }

    /**
     * Returns SQL text rather than a number, so the order is evaluated inside the INSERT itself.
     * If orders 4 and 9 exist, false yields MIN(4) - 1 = 3 and true yields MAX(9) + 1 = 10. On an
     * empty table IFNULL supplies 1000000, giving 999999 or 1000001.
     */
    private String buildShelfOrderExpr(boolean sameForGroup) {
        return "(IFNULL(" +
                "( " +
                "SELECT " + (sameForGroup ? "MAX( " : "MIN( ") + columns[COLUMN_INDEX_SHELF_ORDER] + ") from " + BOOK_TABLE + ")," + (DEFAULT_ORDER_FOLDER_SHIFT) + ") " +
                (sameForGroup ? "+" : "-") + "  1)";
    }

    /**
     * Uses a database the caller opened and still owns; it is neither opened nor closed here. A
     * closed or read-only handle makes this a no-op.
     */
    public void insertItem(SQLiteDatabase db, BookInfo book) {

        try {
            if (db != null && db.isOpen() && !db.isReadOnly()) {
                db.execSQL(buildInsertSql(book));
            }
        } catch (Exception e) {
            Logger.e(e);
        }
    }

    /**
     * Stores the recommendation data for one default book. book_id is the primary key, so
     * inserting an id already present makes SQLiteDatabase.insert return -1 and leaves the old row
     * as it was.
     */
    void saveDefaultBook(DefaultBookInfo defaultBookInfo) {
        SQLiteDatabase db = null;
        try {
            db = super.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put(defaultBookColumns[0], defaultBookInfo.bookId);
            values.put(defaultBookColumns[1], defaultBookInfo.recommendationSource);
            values.put(defaultBookColumns[2], defaultBookInfo.logId);
            values.put(defaultBookColumns[3], defaultBookInfo.position);
            db.insert(DEFAULT_BOOK_TABLE, null, values);
        } catch (Exception e) {
            Logger.e(e);
        } finally {
            closeDatabase(db);
        }
    }

    /**
     * Returns null when no row has this id or the query fails. The projection order fixes the
     * cursor indices read below: 0 is source, 1 is logid, 2 is position.
     */
    DefaultBookInfo findDefaultBook(String bookId) {
        Cursor cursor = null;
        SQLiteDatabase db = null;
        DefaultBookInfo defaultBookInfo = null;
        try {
            db = super.getWritableDatabase();
            cursor = db.rawQuery(
                    "SELECT " + defaultBookColumns[1] + ", "
                            + defaultBookColumns[2] + ", "
                            + defaultBookColumns[3] + " from "
                            + DEFAULT_BOOK_TABLE
                            + " where " + defaultBookColumns[0] + " = ?",
                    new String[]{bookId});

            // The count check guards the reads below. Because book_id is the primary key, at most
            // one row can match.
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                defaultBookInfo = new DefaultBookInfo();
                defaultBookInfo.bookId = bookId;
                defaultBookInfo.recommendationSource = cursor.getString(0);
                defaultBookInfo.logId = cursor.getString(1);
                defaultBookInfo.position = cursor.getInt(2);
            }
        } catch (Exception e) {
            Logger.e(e);
        } finally {
            closeDatabase(db);
            closeCursor(cursor);
        }
        return defaultBookInfo;
    }

    /**
     * Sets shelf_order for the row at path, or inserts a row when none matches. It returns 0 for
     * an empty or missing file, the update count when a row existed, and 1 after an insert. The
     * caller owns db.
     */
    int upsertItem(SQLiteDatabase db, String path, int order) {
        int count = 0;
        try {
            // Only files that exist on disk get a row.
            if (TextUtils.isEmpty(path) || !new File(path).exists()) {
                return count;
            }

            // The order is put first so that the fallback insert below reuses it together with the
            // path, time and book id added afterwards.
            reusableValues.put(columns[6], order);
            // Tries an update first, so an existing row keeps its path, time and id and only its
            // order changes.
            count = db.update(BOOK_TABLE, reusableValues, columns[1] + "=?", new String[]{path});
            if (count <= 0) {
                reusableValues.put(columns[1], path);
                reusableValues.put(columns[3], System.currentTimeMillis());
                // For a file the NDL cache recognises, the book id read from that file is stored
                // in the row and also recorded through BookshelfManager.putBookId.
                if (NdlBookCache.isNdlFile(path)) {

                    NdlFile file = NdlBookCache.getNdlFile(path);
                    if (file != null) {
                        reusableValues.put(columns[5], file.getBookId());
                        BookshelfManager.putBookId(path, file.getBookId());
                    }
                }
                db.insert(BOOK_TABLE, null, reusableValues);
                // Counts the inserted row, so the caller sees 1 for a new entry.
                count += 1;
            }

        } catch (Exception e) {
            Logger.e(e);
        } finally {
            reusableValues.clear();
        }

        return count;
    }

    /**
     * Returns true when the orders add up to zero or less, meaning no row has been given a
     * positive order. SUM always yields one result row, and that row is read here.
     */
    boolean hasNoShelfOrder() {
        SQLiteDatabase db = null;
        Cursor cursor = null;
        boolean result = false;
        try {
            db = super.getWritableDatabase();
            cursor = db.rawQuery("SELECT SUM(" + columns[COLUMN_INDEX_SHELF_ORDER] + ") FROM " + BOOK_TABLE, null);
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                int sumOrder = cursor.getInt(0);
                if (sumOrder <= 0) {
                    result = true;
                }
            }
        } catch (Exception e) {
            Logger.e(e);
        } finally {
            closeDatabase(db);
            closeCursor(cursor);
        }
        return result;
    }

    /**
     * Returns (path, book id) pairs ordered by shelf_order. A null filter lists every row;
     * otherwise only rows below that directory are listed. If an exception occurs, the list keeps
     * whatever was read before it.
     */
    synchronized List<Pair<String, String>> listPathBookIds(String filterPath) {
        SQLiteDatabase db = null;
        Cursor cursor = null;
        List<Pair<String, String>> itemList = new ArrayList<>();

        try {

            db = super.getWritableDatabase();
            StringBuilder sqlBuilder = new StringBuilder();
            sqlBuilder.append("SELECT ");
            sqlBuilder.append(columns[COLUMN_INDEX_ABSOLUTE_PATH]);
            sqlBuilder.append(",");
            sqlBuilder.append(columns[5]);
            sqlBuilder.append(" FROM ");
            sqlBuilder.append(BOOK_TABLE);
            // A trailing slash is added only when missing: '/sdcard/books' and '/sdcard/books/'
            // both become LIKE '/sdcard/books/%'. That pattern matches files inside the directory
            // but not the directory's own row.
            if (filterPath != null) {
                sqlBuilder.append(" WHERE ").append(columns[COLUMN_INDEX_ABSOLUTE_PATH]).append(" LIKE ")
                        .append(DatabaseUtils.sqlEscapeString(filterPath.endsWith("/") ? filterPath + "%" : filterPath + "/%"))
                        .append(" ");
            }
            sqlBuilder.append(" ORDER BY ").append(columns[COLUMN_INDEX_SHELF_ORDER]);
            cursor = db.rawQuery(sqlBuilder.toString(), null);
            // An empty result leaves the cursor after the last row right away, so the loop adds
            // nothing and an empty list is returned.
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                itemList.add(Pair.create(cursor.getString(0), cursor.getString(1)));
                cursor.moveToNext();
            }
        } catch (Exception e) {
            Logger.e(e);
        } finally {
            closeCursor(cursor);
            closeDatabase(db);
        }
        return itemList;
    }

    /**
     * Same query as listPathBookIds, but it returns the paths alone.
     */
    synchronized List<String> listPathsUnder(String filterPath) {
        SQLiteDatabase db = null;
        Cursor cursor = null;
        List<String> paths = new ArrayList<>();

        try {

            db = super.getWritableDatabase();
            StringBuilder sqlBuilder = new StringBuilder();
            sqlBuilder.append("SELECT ");
            sqlBuilder.append(columns[COLUMN_INDEX_ABSOLUTE_PATH]);
            sqlBuilder.append(" FROM ");
            sqlBuilder.append(BOOK_TABLE);
            // The filter is expected without a trailing slash, since '/%' is always appended. For
            // example, '/sdcard' becomes LIKE '/sdcard/%'.
            if (filterPath != null) {
                sqlBuilder.append(" WHERE ").append(columns[COLUMN_INDEX_ABSOLUTE_PATH]).append(" LIKE ")
                        .append(DatabaseUtils.sqlEscapeString(filterPath + "/%")).append(" ");
            }
            sqlBuilder.append(" ORDER BY ").append(columns[COLUMN_INDEX_SHELF_ORDER]);
            cursor = db.rawQuery(sqlBuilder.toString(), null);
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                paths.add(cursor.getString(0));
                cursor.moveToNext();
            }
        } catch (Exception e) {
            Logger.e(e);
        } finally {
            closeCursor(cursor);
            closeDatabase(db);
        }
        return paths;
    }

    /**
     * Moves a book to the front by giving it an order one below the current minimum. The row is
     * chosen by book id when one is given, otherwise by path.
     */
    void moveToTop(String path, String bookId) {
        SQLiteDatabase db = null;
        try {
            db = super.getWritableDatabase();
            StringBuilder sqlBuilder = new StringBuilder();
            sqlBuilder.append("UPDATE ");
            sqlBuilder.append(BOOK_TABLE);
            sqlBuilder.append(" SET ");
            sqlBuilder.append(columns[COLUMN_INDEX_SHELF_ORDER]);
            sqlBuilder.append(" = ");
            sqlBuilder.append("(IFNULL(( SELECT MIN( ");
            sqlBuilder.append(columns[COLUMN_INDEX_SHELF_ORDER]);
            sqlBuilder.append(") from ");
            sqlBuilder.append(BOOK_TABLE);
            sqlBuilder.append("),");
            sqlBuilder.append(DEFAULT_ORDER_FOLDER_SHIFT);
            sqlBuilder.append(") - 1)");
            sqlBuilder.append(" WHERE ");
            // A non-null bookId takes precedence, so every row sharing that id is moved, not only
            // the row at path.
            if (bookId != null) {
                sqlBuilder.append(columns[5])
                        .append(" = ")
                        .append(DatabaseUtils.sqlEscapeString(bookId));
            } else {
                sqlBuilder.append(columns[COLUMN_INDEX_ABSOLUTE_PATH])
                        .append(" = ")
                        .append(DatabaseUtils.sqlEscapeString(String.valueOf(path)))
                        .append(" ");
            }
            // Skips rows that already hold the minimum, so repeated calls don't keep lowering the
            // order. With orders 3, 5 and 7, moving the 7 row gives it 2; moving it again leaves
            // it at 2 because it is now the minimum.
            sqlBuilder.append(" AND ");
            sqlBuilder.append(columns[COLUMN_INDEX_SHELF_ORDER])
                    .append(" != ")
                    .append(" IFNULL(" +
                            "( " +
                            "SELECT MIN( " + columns[COLUMN_INDEX_SHELF_ORDER] + ") from " + BOOK_TABLE + ")," + (DEFAULT_ORDER_FOLDER_SHIFT) + ") ");

            db.execSQL(sqlBuilder.toString());
        } catch (Exception e) {
            Logger.e(e);
        } finally {
            closeDatabase(db);
        }
    }

    /**
     * Stores bookId, and default_book when that is 1, on the row for book.path, and inserts a new
     * top row when none exists. A null bookId makes this a no-op, and default_book is never set
     * back to 0 here.
     */
    void updateItem(SQLiteDatabase db, BookInfo book) {
        try {
            if (book != null && db != null && db.isOpen() && !db.isReadOnly()) {
                if (book.bookId == null) {
                    return;
                }
                String sql = columns[COLUMN_INDEX_ABSOLUTE_PATH] + "=?";
                String[] sqlParams = new String[]{book.path};
                ContentValues cv = new ContentValues();
                cv.put(columns[5], book.bookId);
                if (book.defaultBook == 1) {
                    cv.put(columns[8], book.defaultBook);
                }
                int n = db.update(BOOK_TABLE, cv, sql, sqlParams);
                if (n <= 0) {
                    db.execSQL(buildInsertSql(book));
                }
            }
        } catch (Exception e) {
            Logger.e(e);
        }
    }

    /**
     * Maps only path, create time and book id, so an update through it keeps the row's order and
     * flags. A null book gives null.
     */
    private ContentValues toContentValues(BookInfo book) {
        ContentValues contentValues = null;
        if (book != null) {
            contentValues = new ContentValues();
            contentValues.put(columns[COLUMN_INDEX_ABSOLUTE_PATH], book.path);
            contentValues.put(columns[COLUMN_INDEX_TIME], book.createTime);
            contentValues.put(columns[5], book.bookId);
        }
        return contentValues;
    }

    /**
     * Marks every row with this book id as shelf-off (1) or back on (0). An empty id returns
     * before the database is opened.
     */
    synchronized void setShelfOff(String bookId, boolean shelfOff) {
        if (TextUtils.isEmpty(bookId)) return;
        SQLiteDatabase db = null;
        try {
            db = super.getWritableDatabase();
            if (db != null && db.isOpen()) {
                String sql = columns[5] + "=?";
                String[] sqlParams = new String[]{bookId};
                ContentValues cv = new ContentValues();
                cv.put(columns[7], shelfOff ? 1 : 0);
                db.update(BOOK_TABLE, cv, sql, sqlParams);
            }
        } catch (Exception e) {
            Logger.e(e);
        } finally {
            closeDatabase(db);
        }
    }

    /**
     * Returns the row for path as a BookInfo, or null for an empty path, no match or an error. A
     * non-empty book id it finds is also recorded through BookshelfManager.putBookId.
     */
    synchronized BookInfo findItem(String path) {

        BookInfo book = null;
        Cursor c = null;
        SQLiteDatabase db = null;
        if (!TextUtils.isEmpty(path)) {

            try {
                db = super.getWritableDatabase();
                if (db == null || !db.isOpen()) {
                    return null;
                }
                c = db.query(BOOK_TABLE, columns, columns[1] + "=?", new String[]{path}, null, null, null);
                if (c != null && c.getCount() > 0) {
                    c.moveToFirst();
                    book = readItem(c);
                }

            } catch (Exception e) {
                Logger.e(e);
            } finally {
                closeCursor(c);
                closeDatabase(db);
            }
        }
        if (book != null && !TextUtils.isEmpty(book.bookId)) {
            BookshelfManager.putBookId(book.path, book.bookId);
        }
        return book;
    }

    /**
     * paths is pasted verbatim between the parentheses of IN, so the caller passes already-quoted,
     * comma-separated values such as '/a','/b'. Returns those that have a row.
     */
    synchronized List<String> filterExistingPaths(String paths) {
        SQLiteDatabase db = null;
        Cursor cursor = null;
        List<String> ps = new ArrayList<>();
        try {

            db = super.getWritableDatabase();
            if (db != null && db.isOpen()) {
                StringBuilder selectBuilder = new StringBuilder();
                selectBuilder.append("select ");
                selectBuilder.append(columns[1]);
                selectBuilder.append(" from ").append(BOOK_TABLE).append(" where ");
                selectBuilder.append(columns[1]).append(" in ").append("( ").append(paths).append(")");
                cursor = db.rawQuery(selectBuilder.toString(), null);
                if (cursor != null) {
                    cursor.moveToFirst();
                    while (!cursor.isAfterLast()) {
                        ps.add(cursor.getString(0));
                        cursor.moveToNext();
                    }
                }
            }
        } catch (Exception e) {
            Logger.e(e);
        } finally {
            closeCursor(cursor);
            closeDatabase(db);
        }
        return ps;
    }

    /**
     * Returns every row with this book id. It returns null rather than an empty list when the id
     * is empty, nothing matches or the query fails before the list is built.
     */
    public synchronized ArrayList<BookInfo> findItemsByBookId(String bookId) {
        ArrayList<BookInfo> result = null;
        if (!TextUtils.isEmpty(bookId)) {
            SQLiteDatabase db = null;
            Cursor cursor = null;
            try {
                db = super.getWritableDatabase();
                if (db != null && db.isOpen()) {
                    cursor = db.query(BOOK_TABLE, columns, columns[5] + "=?", new String[]{bookId}, null, null, null);
                    if (cursor != null) {
                        int count = cursor.getCount();
                        if (count > 0) {
                            result = new ArrayList<BookInfo>(count);
                            cursor.moveToFirst();
                            while (!cursor.isAfterLast()) {
                                result.add(readItem(cursor));
                                cursor.moveToNext();
                            }
                        }

                    }

                }
            } catch (Exception e) {
                Logger.e(e);
            } finally {
                closeCursor(cursor);
                closeDatabase(db);
            }
        }

        return result;
    }

    /**
     * Returns rows whose path starts with path, keyed by path, plus the directory's own row when
     * path is an existing directory. It returns null when the path is empty, nothing matches or
     * the query fails.
     */
    synchronized HashMap<String, BookInfo> findItemsUnderPath(String path) {

        Cursor c = null;
        SQLiteDatabase db = null;
        HashMap<String, BookInfo> map = null;
        if (!TextUtils.isEmpty(path)) {
            // A directory gets a trailing slash, so '/sdcard' matches '/sdcard/x' but not
            // '/sdcard2'. A file path is used as its own prefix.
            boolean isDir = new File(path).isDirectory();
            if (isDir) {
                if (!path.endsWith("/")) {
                    path = path + "/";
                }
            }
            try {

                db = super.getWritableDatabase();
                if (db == null || !db.isOpen()) {
                    return map;
                }
                StringBuilder sqlBuilder = new StringBuilder();
                sqlBuilder.append("SELECT * FROM ");
                sqlBuilder.append(BOOK_TABLE);
                sqlBuilder.append(" WHERE ");
                sqlBuilder.append(columns[1]);
                sqlBuilder.append(" like ");
                sqlBuilder.append(DatabaseUtils.sqlEscapeString(path + "%"));
                // Strips the slash again to match the directory row itself; for example,
                // '/sdcard/' becomes = '/sdcard'.
                if (isDir) {
                    sqlBuilder.append(" OR ").append(columns[1]).append(" = ")
                            .append(DatabaseUtils.sqlEscapeString(path.substring(0, path.length() - 1)))
                            .append(" ");
                }

                // book_table 的absolute_path是存绝对路径，所以查询下面的所有子目录和对应文件的sql为：传入的path为/sdcard的话，那么查 询/sdcard/%
                // 和/sdcard，而directory也就是直接存在/sdcard下的目录不需要查，第一条已经包括了。
                c = db.rawQuery(sqlBuilder.toString(), null);
                if (c == null) {
                    return map;
                }

                int count = c.getCount();
                if (count <= 0) {
                    return map;
                }

                map = new HashMap<String, BookInfo>(count);
                c.moveToFirst();
                while (!c.isAfterLast()) {
                    BookInfo book_item = readItem(c);
                    if (book_item != null) {
                        // If two rows share a path, the later one replaces the earlier one in the
                        // map.
                        map.put(book_item.path, book_item);
                    }
                    c.moveToNext();
                }

            } catch (Exception e) {
                Logger.e(e);
            } finally {
                closeCursor(c);
                closeDatabase(db);
            }
        }
        return map;
    }

    /**
     * Returns all rows in table order. It returns null when the table is empty, the database is
     * unavailable or read-only, or the query fails.
     */
    public synchronized ArrayList<BookInfo> listAllItems() {
        SQLiteDatabase db = null;
        Cursor cursor = null;
        ArrayList<BookInfo> listBooks = null;
        try {

            db = getReadableDatabase();
            if (db == null || !db.isOpen() || db.isReadOnly()) {
                return listBooks;
            }
            cursor = db.query(BOOK_TABLE, columns, null, null, null, null, null);
            if (cursor != null) {
                int count = cursor.getCount();
                if (count <= 0) {
                    return listBooks;
                }
                listBooks = new ArrayList<>(count);
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    BookInfo bookItem = readItem(cursor);
                    if (bookItem != null) {
                        listBooks.add(bookItem);
                    }
                    cursor.moveToNext();
                }
            }

        } catch (Exception e) {
            Logger.e(e);
        } finally {
            closeCursor(cursor);
            closeDatabase(db);
        }
        return listBooks;
    }

    /**
     * Looks up rows for a list of paths, with one placeholder per path. It returns null for a null
     * or empty list, when nothing matches, or when the database is read-only.
     */
    public synchronized List<BookInfo> findItemsByPaths(List<String> paths) {
        SQLiteDatabase db = null;
        Cursor cursor = null;
        List<BookInfo> listBooks = null;
        try {
            db = getReadableDatabase();
            if (db == null || !db.isOpen() || db.isReadOnly()) {
                return listBooks;
            }
            if (paths == null) {
                return null;
            }
            int count = paths.size();
            if (count <= 0) {
                return null;
            }
            StringBuffer sb = new StringBuffer();
            String[] sqlParams = new String[count];
            // With two paths the loop builds ' absolute_path=? or absolute_path=? or'. Deleting
            // the last three characters then removes the trailing ' or'.
            for (int i = 0; i < count; i++) {
                sb.append(" ").append(columns[1]).append("=? or");
                sqlParams[i] = paths.get(i);
            }
            int length = sb.length();
            sb.delete(length - "or ".length(), length);

            cursor = db.query(BOOK_TABLE,
                    columns,
                    sb.toString(),
                    sqlParams,
                    null, null, null);
            if (cursor != null) {
                count = cursor.getCount();
                if (count <= 0) {
                    return listBooks;
                }
                listBooks = new ArrayList<>(count);
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    BookInfo bookItem = readItem(cursor);
                    if (bookItem != null) {
                        listBooks.add(bookItem);
                    }
                    cursor.moveToNext();
                }
            }

        } catch (Exception e) {
            Logger.e(e);
        } finally {
            closeCursor(cursor);
            closeDatabase(db);
        }
        return listBooks;
    }

    /**
     * Reads by positions 1, 3, 5 and 6, so the cursor must list columns in the columns array's
     * order, as the full projection and SELECT * used here do. Other BookInfo fields keep whatever
     * the constructor gives them.
     */
    private BookInfo readItem(Cursor c) {
        BookInfo book = null;
        if (c != null && !c.isClosed()) {
            book = new BookInfo(c.getString(1));
            book.createTime = c.getLong(3);
            book.bookId = c.getString(5);
            book.shelfOrder = c.getInt(6);
        }
        return book;
    }

    /**
     * Recreates the row for book.path. The old row is deleted first so the order computed by
     * buildInsertSqlWithOrder lands on a single fresh row.
     */
    synchronized void replaceItem(BookInfo book) {
        if (book == null) {
            return;
        }
        SQLiteDatabase db = null;

        try {
            db = super.getWritableDatabase();
            db.delete(BOOK_TABLE, columns[1] + "=?", new String[]{book.path});
            db.execSQL(buildInsertSqlWithOrder(db, book));
        } catch (Exception e) {
            Logger.e(e);
        } finally {
            closeDatabase(db);
        }

    }

    /**
     * Computing the order may shift other rows' orders before the returned INSERT text is
     * executed.
     */
    private String buildInsertSqlWithOrder(SQLiteDatabase db, BookInfo _bookItem) {

        String shelfOrder = computeShelfOrder(db, _bookItem);
        return buildInsertValues(_bookItem, shelfOrder);
    }

    /**
     * Builds a literal INSERT with escaped strings. The book_id and default_book_type columns
     * appear only when non-empty, and each column and its value are added under the same test so
     * they line up. shelfOrder is SQL text: either a number or a subquery expression.
     */
    private String buildInsertValues(BookInfo _bookItem, String shelfOrder) {
        StringBuilder sql = new StringBuilder();
        sql.append("INSERT");
        sql.append(" INTO ");
        sql.append(BOOK_TABLE);
        sql.append("(");
        sql.append(columns[COLUMN_INDEX_ABSOLUTE_PATH]).append(",");
        sql.append(columns[COLUMN_INDEX_TIME]).append(",");
        if (!TextUtils.isEmpty(_bookItem.bookId)) {
            sql.append(columns[5]).append(",");
        }
        sql.append(columns[8]).append(",");
        if (!TextUtils.isEmpty(_bookItem.defaultBookType)) {
            sql.append(DEFAULT_BOOK_TYPE).append(",");
        }
        sql.append(columns[COLUMN_INDEX_SHELF_ORDER]);
        sql.append(")");
        sql.append(" VALUES(");
        sql.append(DatabaseUtils.sqlEscapeString(String.valueOf(_bookItem.path))).append(",");
        sql.append(_bookItem.createTime).append(",");
        if (_bookItem.bookId != null && !_bookItem.bookId.isEmpty()) {
            sql.append(DatabaseUtils.sqlEscapeString(_bookItem.bookId)).append(",");
        }
        sql.append(_bookItem.defaultBook).append(",");
        if (!TextUtils.isEmpty(_bookItem.defaultBookType)) {
            sql.append(DatabaseUtils.sqlEscapeString(_bookItem.defaultBookType)).append(",");
        }
        sql.append(shelfOrder);
        sql.append(")");
        return sql.toString();
    }

    /**
     * With no default-book rows on the shelf, the new book simply goes on top. Otherwise its place
     * is resolved against GradeBookOrder.
     */
    private String computeShelfOrder(SQLiteDatabase db, BookInfo info) {
        String shelfOrder = null;
        Map<String, Integer> bookIdOrderMap = loadDefaultBookOrders(db);
        if (bookIdOrderMap == null || bookIdOrderMap.isEmpty()) {
            shelfOrder = buildShelfOrderExpr(false);
        } else {
            shelfOrder = resolveShelfOrder(db, bookIdOrderMap, info.bookId);
        }
        return shelfOrder;
    }

    /**
     * Maps book id to shelf order for rows with default_book = 1. Rows are sorted ascending, so
     * when an id appears twice the larger order wins. Exceptions are not caught here and reach the
     * caller's catch.
     */
    private Map<String, Integer> loadDefaultBookOrders(SQLiteDatabase db) {
        Cursor cursor = null;
        Map<String, Integer> bookIdOrderMap = new HashMap<>();
        StringBuilder queryBuilder = new StringBuilder();
        queryBuilder.append("SELECT ").append(columns[5])
                .append(",")
                .append(columns[6])
                .append(" FROM ")
                .append(BOOK_TABLE)
                .append(" WHERE ")
                .append(columns[8])
                .append(" = ").append(1)
                .append(" ORDER BY ")
                .append(columns[6]);
        try {
            cursor = db.rawQuery(queryBuilder.toString(), null);
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                int order = cursor.getInt(1);
                bookIdOrderMap.put(cursor.getString(0), order);
                cursor.moveToNext();
            }
        } finally {
            closeCursor(cursor);
        }
        return bookIdOrderMap;
    }

    /**
     * Walks GradeBookOrder's list backwards from the entry before _bookId and takes the first id
     * that is a default book on the shelf; the new book goes right after it. Example: with list
     * [A, B, C], inserting C, B off the shelf and A at order 10, the order becomes 11 and rows at
     * 11 or above move up by one. If _bookId is first or absent, the start index is -1 or -2 and
     * the fallback applies.
     */
    private String resolveShelfOrder(SQLiteDatabase db, Map<String, Integer> bookIdOrderMap, String _bookId) {
        String shelfOrderExpr = null;
        List<String> gradeIds = GradeBookOrder.getOrderedBookIds();
        if (gradeIds != null && !gradeIds.isEmpty()) {
            int gradeIndex = gradeIds.indexOf(_bookId) - 1;
            while (gradeIndex >= 0) {
                Integer currentOrder = bookIdOrderMap.get(gradeIds.get(gradeIndex));
                if (currentOrder != null) {
                    shelfOrderExpr = Integer.valueOf(currentOrder + 1).toString();
                    shiftShelfOrders(db, shelfOrderExpr, true);
                    break;
                }
                gradeIndex--;
            }
        }

        // When no predecessor is found, the book takes the MIN-1 expression, and shiftShelfOrders
        // lowers rows at or below that same expression.
        if (shelfOrderExpr == null) {
            shelfOrderExpr = buildShelfOrderExpr(false);
            shiftShelfOrders(db, shelfOrderExpr, false);
        }
        return shelfOrderExpr;
    }

    /**
     * Adds 1 to shelf_order for rows at or above the given SQL value (plus), or subtracts 1 for
     * rows at or below it (minus). It runs before the caller's insert, so the slot is prepared
     * first.
     */
    private void shiftShelfOrders(SQLiteDatabase db, String shelfOrderExpr, boolean plus) {
        StringBuilder updateBuilder = new StringBuilder();
        updateBuilder.append(" UPDATE ")
                .append(BOOK_TABLE)
                .append(" SET  ")
                .append(columns[6])
                .append(" = ")
                .append(columns[6]);
        if (plus) {
            updateBuilder.append(" + ");
        } else {
            updateBuilder.append(" - ");
        }
        updateBuilder.append("1  WHERE ")
                .append(columns[6]);
        if (plus) {
            updateBuilder.append(" >= ");
        } else {
            updateBuilder.append(" <= ");
        }
        updateBuilder.append(shelfOrderExpr);
        db.execSQL(updateBuilder.toString());
    }

    /**
     * Refreshes create time and book id on the row for book.path, or inserts a row placed
     * according to the sort setting. It also adds the file to the UI bookshelf's file list when
     * the file sits directly in BookshelfDimens.storageDir.
     */
    synchronized void saveItem(BookInfo book, boolean refreshBookshelf) {
        if (book == null) {
            return;
        }
        SQLiteDatabase db = null;

        try {
            db = super.getWritableDatabase();
            String sql = columns[1] + "=?";
            String[] sqlParams = new String[]{book.path};
            ContentValues cv = new ContentValues();
            cv.put(columns[3], book.createTime);
            cv.put(columns[5], book.bookId);
            File file = new File(book.path);
            if (TextUtils.equals(file.getParentFile().getAbsolutePath(), BookshelfDimens.storageDir)) {
                // The contains check keeps the same File from being added twice.
                if (!com.baidu.shucheng.ui.bookshelf.BookshelfManager.getInstance().getFileList().contains(file)) {
                    com.baidu.shucheng.ui.bookshelf.BookshelfManager.getInstance().getFileList().add(file);
                }
            }

            int n = db.update(BOOK_TABLE, cv, sql, sqlParams);
            if (n <= 0) {
                // Sort modes 0 and 2 put the book first and, when refreshBookshelf is set, post
                // message 109 after 10 ms. Mode 1 with folder site 0 appends it after every row
                // and records its id. Other mode 1 cases and mode 3 put it first without a
                // message. Any other value inserts nothing.
                switch (SettingPrefs.getSort()) {
                    case 0:
                        db.execSQL(buildInsertSql(book));
                        if (refreshBookshelf) {
                            com.baidu.shucheng.ui.bookshelf.BookshelfManager.getInstance().getHandler().sendEmptyMessageDelayed(109, 10);
                        }
                        break;
                    case 1:
                        if (SettingPrefs.getFolderSite() == 0) {
                            db.execSQL(buildInsertSql(book, true));
                            BookshelfManager.putBookId(book.path, book.bookId);
                        } else {
                            db.execSQL(buildInsertSql(book));
                        }
                        break;
                    case 2:
                        db.execSQL(buildInsertSql(book));
                        if (refreshBookshelf) {
                            com.baidu.shucheng.ui.bookshelf.BookshelfManager.getInstance().getHandler().sendEmptyMessageDelayed(109, 10);
                        }
                        break;
                    case 3:
                        db.execSQL(buildInsertSql(book));
                        break;
                }
            }
        } catch (Exception e) {
            Logger.e(e);
        } finally {
            closeDatabase(db);
        }
    }

    /**
     * Returns default_book_type from the first row with this book id. It returns null when nothing
     * matches or the query fails.
     */
    synchronized String getDefaultBookType(String bookId) {
        SQLiteDatabase db = null;
        Cursor cursor = null;
        String type = null;
        try {
            db = super.getWritableDatabase();
            StringBuilder queryBuilder = new StringBuilder();
            queryBuilder.append("SELECT ");
            queryBuilder.append(DEFAULT_BOOK_TYPE);
            queryBuilder.append(" FROM ");
            queryBuilder.append(BOOK_TABLE);
            queryBuilder.append(" WHERE ");
            queryBuilder.append(columns[5]);
            queryBuilder.append(" =?");
            cursor = db.rawQuery(queryBuilder.toString(), new String[]{bookId});
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                type = cursor.getString(0);
            }
        } catch (Exception ex) {
            Logger.e(ex);
        } finally {
            closeCursor(cursor);
            closeDatabase(db);
        }
        return type;
    }

    /** Sets one column of the row for this path (flag, default_book_type). */
    synchronized void updateColumn(String path, String column, String value) {
        // The value is stored as text, and only the row at path changes. No row is created when
        // none exists.
        SQLiteDatabase db = null;
        try {
            db = super.getWritableDatabase();
            ContentValues cv = new ContentValues();
            cv.put(column, value);
            db.update(BOOK_TABLE, cv, columns[COLUMN_INDEX_ABSOLUTE_PATH] + "=?", new String[]{path});
        } catch (Exception e) {
            Logger.e(e);
        } finally {
            closeDatabase(db);
        }
    }

    /** One column of the row for this path, or null when there is no row. */
    synchronized String readColumn(String path, String column) {
        // The column name goes into the projection exactly as given.
        SQLiteDatabase db = null;
        Cursor c = null;
        try {
            db = super.getWritableDatabase();
            c = db.query(BOOK_TABLE, new String[]{column}, columns[COLUMN_INDEX_ABSOLUTE_PATH] + "=?",
                    new String[]{path}, null, null, null);
            return c != null && c.moveToFirst() ? c.getString(0) : null;
        } catch (Exception e) {
            Logger.e(e);
            return null;
        } finally {
            closeCursor(c);
            closeDatabase(db);
        }
    }

    /**
     * The ids of the default books, by their recommended position. Read while an insert holds the
     * database open (resolveShelfOrder), so the database is left open here.
     */
    synchronized List<String> listDefaultBookIds() {
        // Sorted by position ascending. Returns an empty list when the table is empty or the query
        // fails.
        List<String> ids = new ArrayList<String>();
        Cursor c = null;
        try {
            SQLiteDatabase db = super.getWritableDatabase();
            c = db.query(DEFAULT_BOOK_TABLE, new String[]{defaultBookColumns[0]}, null, null, null, null,
                    defaultBookColumns[3]);
            while (c != null && c.moveToNext()) {
                ids.add(c.getString(0));
            }
        } catch (Exception e) {
            Logger.e(e);
        } finally {
            closeCursor(c);
        }
        return ids;
    }

    /**
     * Deletes the rows for the given paths in one statement. Default books added within the last
     * minute are kept.
     */
    synchronized void deleteItems(List<String> paths) {
        SQLiteDatabase db = null;
        try {
            db = super.getWritableDatabase();
            db.execSQL(buildDeleteSql(paths));
        } catch (Exception e) {
            Logger.e(e);
        } finally {
            closeDatabase(db);
        }
    }

    /**
     * A row is deleted when default_book is 0, or when it is 1 and create_time is more than 60
     * seconds old. With now = 200000 ms the cutoff is 140000, so a default book created at 100000
     * goes and one created at 150000 stays. An empty list makes substring(0, -1) throw;
     * deleteItems logs this and nothing is deleted.
     */
    private String buildDeleteSql(List<String> paths) {
        StringBuilder deleteSqlBuilder = new StringBuilder();
        deleteSqlBuilder.append("delete from ").append(BOOK_TABLE)
                .append(" where ")
                .append(columns[1])
                .append(" in (");
        StringBuilder pathBuilder = new StringBuilder();
        for (String path : paths) {
            pathBuilder.append(DatabaseUtils.sqlEscapeString(String.valueOf(path))).append(",");
        }
        deleteSqlBuilder.append(pathBuilder.substring(0, pathBuilder.length() - 1))
                .append(") and (")
                .append(columns[8])
                .append(" = ")
                .append(0)
                .append(" or ")
                .append("(")
                .append(columns[8])
                .append(" = ")
                .append(1)
                .append(" and ")
                .append(columns[3])
                .append(" < ")
                .append(System.currentTimeMillis() - 60 * 1000).append(" )) ");
        return deleteSqlBuilder.toString();
    }

    /**
     * Opens and closes the database around the overload below.
     */
    synchronized void updateItemByPath(final String path, BookInfo book) {
        SQLiteDatabase db = null;
        try {
            db = super.getWritableDatabase();
            updateItemByPath(db, path, book);
        } catch (Exception e) {
            Logger.e(e);
        } finally {
            closeDatabase(db);
        }
    }

    /**
     * Writes path, create time and book id from book onto the row currently at path. Because
     * book.path may differ from path, this can rename the row. A new top row is inserted when
     * nothing matches, and the caller owns db.
     */
    synchronized void updateItemByPath(SQLiteDatabase db, String path, BookInfo book) {
        if (db != null && !TextUtils.isEmpty(path) && book != null) {
            try {
                String sql = columns[1] + "=?";
                String[] sqlParams = new String[]{
                        path
                };
                ContentValues cv = toContentValues(book);
                if (cv == null) {
                    return;
                }
                int n = db.update(BOOK_TABLE, cv, sql, sqlParams);
                if (n <= 0) {
                    db.execSQL(buildInsertSql(book));
                }
            } catch (Exception e) {
                Logger.e(e);
            }
        }
    }

    /**
     * Counts rows with a non-empty book id. Rows whose id is NULL are excluded too, because NULL
     * != '' does not evaluate to true in SQL.
     */
    synchronized int countItemsWithBookId() {
        SQLiteDatabase db = null;
        Cursor cursor = null;
        int count = 0;

        try {
            db = super.getWritableDatabase();
            if (db != null && db.isOpen()) {
                cursor = db.rawQuery("SELECT COUNT(*) FROM " + BOOK_TABLE + " WHERE " + columns[5] + "!=''", null);
                if (cursor != null && cursor.moveToFirst()) {
                    count = cursor.getInt(0);
                }
            }

        } catch (Exception e) {
            Logger.e(e);
        } finally {
            closeCursor(cursor);
        }
        return count;
    }

    /**
     * Counts all rows, returning 0 on failure.
     */
    synchronized int countItems() {
        SQLiteDatabase db = null;
        Cursor cursor = null;
        int count = 0;

        try {
            db = super.getWritableDatabase();
            if (db != null && db.isOpen()) {
                cursor = db.rawQuery("SELECT COUNT(*) FROM " + BOOK_TABLE, null);
                if (cursor != null && cursor.moveToFirst()) {
                    count = cursor.getInt(0);
                }
            }

        } catch (Exception e) {
            Logger.e(e);
        } finally {
            closeCursor(cursor);
        }
        return count;
    }

    /**
     * Sets the book id on the row at actualPath. Empty arguments or a read-only database make this
     * a no-op.
     */
    synchronized void setBookId(String actualPath, String bookId) {

        if (TextUtils.isEmpty(bookId) || TextUtils.isEmpty(actualPath)) {
            return;
        }

        SQLiteDatabase db = null;
        try {
            db = super.getWritableDatabase();
            if (db == null || !db.isOpen() || db.isReadOnly()) {
                return;
            }
            String sql = columns[COLUMN_INDEX_ABSOLUTE_PATH] + "=?";
            String[] sqlParams = new String[]{actualPath};
            ContentValues cv = new ContentValues();
            cv.put(columns[5], bookId);
            db.update(BOOK_TABLE, cv, sql, sqlParams);
        } catch (Exception e) {
            Logger.e(e);
        } finally {
            closeDatabase(db);
        }
    }

    /**
     * Rewrites the paths of rows under oldPath after a directory move. replace() substitutes every
     * occurrence of oldPath, so '/a/b' to '/c/b' turns '/a/b/x.txt' into '/c/b/x.txt'. LIKE
     * 'oldPath/%' leaves the row for oldPath itself unchanged.
     */
    synchronized void renamePathPrefix(String oldPath, String newPath) {
        if (TextUtils.isEmpty(oldPath) || TextUtils.isEmpty(newPath)) {
            return;
        }

        SQLiteDatabase db = null;
        try {
            db = super.getWritableDatabase();
            if (db == null || !db.isOpen() || db.isReadOnly()) {
                return;
            }
            String sql = "update " + BOOK_TABLE + " set " + columns[COLUMN_INDEX_ABSOLUTE_PATH] + " = replace(" + columns[COLUMN_INDEX_ABSOLUTE_PATH]
                    + ", " + DatabaseUtils.sqlEscapeString(oldPath)
                    + ", " + DatabaseUtils.sqlEscapeString(newPath) + ") where " + columns[1] + " like "
                    + DatabaseUtils.sqlEscapeString(oldPath + "/%");
            db.execSQL(sql);
        } catch (Exception e) {
            Logger.e(e);
        } finally {
            closeDatabase(db);
        }
    }

    /**
     * Deletes the row at path whatever its default_book flag, unlike deleteItems.
     */
    public synchronized void deleteItem(String path) {
        if (TextUtils.isEmpty(path)) {
            return;
        }

        SQLiteDatabase db = null;
        try {
            db = super.getWritableDatabase();
            if (db == null || !db.isOpen() || db.isReadOnly()) {
                return;
            }
            db.delete(BOOK_TABLE, columns[COLUMN_INDEX_ABSOLUTE_PATH]
                    + "=?", new String[]{path});
        } catch (Exception e) {
            Logger.e(e);
        } finally {
            closeDatabase(db);
        }
    }

    /**
     * Closes only an open handle, and logs any error from closing.
     */
    public synchronized void closeDatabase(SQLiteDatabase db) {

        if (db != null && db.isOpen()) {

            try {
                db.close();
            } catch (Exception e) {
                Logger.log(e);
            }
        }

    }

    /**
     * Accepts null and logs any error from closing the cursor.
     */
    public void closeCursor(Cursor c) {
        if (c != null) {
            try {
                c.close();
            } catch (Exception e) {
                Logger.log(e);
            }
        }
    }

}
