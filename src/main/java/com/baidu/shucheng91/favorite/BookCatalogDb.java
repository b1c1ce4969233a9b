/*
 * Caches a book's chapter catalog in the app-private SQLite database bookCatalogDB, using one
 * quoted table per book for chapter rows and a shared CatalogInfo table holding one rule row per
 * book. Instance methods need db opened through createTables first, and close afterwards. The
 * static helpers wrap that open, call and close cycle around a single call. saveCatalog appends
 * pages of chapters under a running ChapterIndex that queryChapters and getLastChapterId read back
 * in order, and updateDownloadUrls rewrites rows matched by ItemId. isTimeWindowValid checks the
 * stored license against a start|end time window.
 */
package com.baidu.shucheng91.favorite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.text.TextUtils;
import android.util.Log;

import com.baidu.netprotocol.BookChapterCatalogBean;
import com.baidu.shucheng91.ApplicationInit;
import com.nd.android.pandareaderlib.util.Logger;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * 编辑书籍的目录信息时所使用到的一些信息
 */
public class BookCatalogDb {

    /**
     * Null until createTables opens it and reset to null by close. Most instance methods use it
     * without checking, so open the database through createTables first.
     */
    public SQLiteDatabase db = null;

    //创建当前用到的表
    public boolean createTables(String bookid) {
        try {
            // An already open handle returns true at once, so the per-book table for this bookid
            // is created only by the call that opens the database.
            if (isOpen()) {
                return true;
            }
            // Opens or creates the file bookCatalogDB and keeps the handle in db for every later
            // call on this instance.
            db = ApplicationInit.appContext.openOrCreateDatabase("bookCatalogDB", Context.MODE_PRIVATE, null);
            db.beginTransaction();

            //目录内容
            String catalogSql = "CREATE TABLE IF NOT EXISTS Catalog (BookId VARCHAR,ChapterIndex INT,BookName VARCHAR,ChapterId VARCHAR,ChapterName VARCHAR,License INT,DownloadURL VARCHAR,ChapterPrice INT,ItemId VARCHAR,CoinOriginal VARCHAR,Buymessagevalue VARCHAR);";
            // Swaps the placeholder for the quoted per-book name, e.g. bookid 123 gives a table
            // named Catalog123; the word Catalog occurs only once in the statement, so no column
            // name changes.
            catalogSql = catalogSql.replace("Catalog", catalogTable(bookid));
            db.execSQL(catalogSql);

            //目录规则信息
            db.execSQL("CREATE TABLE IF NOT EXISTS CatalogInfo (BookId VARCHAR,Buymessageformat VARCHAR,Caption VARCHAR,BookLicense INT,Bookismulity INT,Isfull INT,Ispiracy INT,PiracyLink VARCHAR,Coinimg INT,PiracyMsg VARCHAR,Activeinfo VARCHAR,Recordnum INT,Pagecross INT,Updatetime VARCHAR);");
            // Both CREATE statements commit together; CatalogInfo is shared by all books and
            // separated only by its BookId column.
            db.setTransactionSuccessful();
            return true;
        } catch (Exception e) {
            // Any failure is logged and reported as false; if the open itself succeeded, db keeps
            // that open handle.
            Logger.e(e);
            return false;
        } finally {
            // endTransaction commits only when setTransactionSuccessful was reached, otherwise the
            // creations roll back; the null check covers a failed open.
            if (db != null) {
                try {
                    db.endTransaction();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public void close() {
        // Setting db to null after a successful close makes isOpen false and lets a later
        // createTables open the file again; a close that throws is only logged.
        if (db != null && db.isOpen()) {
            try {
                db.close();
                db = null;
            } catch (Exception e) {
                Logger.log(e);
            }
        }
    }

    public void closeCursor(Cursor cursor) {
        // A null or already closed cursor is skipped, and a close failure is logged rather than
        // thrown, so this can sit in finally blocks.
        if (cursor != null && !cursor.isClosed()) {
            try {
                cursor.close();
            } catch (Exception e) {
                Logger.log(cursor);
            }
        }
    }

    //判断当前书籍的目录是否下载过
    public boolean isDownloadedCatalog(String bookId) {
        boolean isDownloaded = false;
        String sql = "SELECT count(BookId) FROM " + catalogTable(bookId) + " WHERE BookId = ? ";
        Cursor cursor = null;

        try {
            // A missing per-book table makes rawQuery throw; that is logged and the method answers
            // false, the same as zero rows.
            cursor = db.rawQuery(sql, new String[]{bookId});
            // count() without grouping returns exactly one row, so its value decides: any chapter
            // row of the book counts as downloaded.
            if (cursor != null && (cursor.getCount() > 0) && cursor.moveToNext()) {
                if (cursor.getInt(0) > 0) {
                    isDownloaded = true;
                }
            }
        } catch (Exception e) {
            Logger.log("xxxxxx", "BookCatalogDB isDownloadedCurrCatalog error " + Log.getStackTraceString(e) + ",Thread is " + Thread.currentThread().getId());
        } finally {
            closeCursor(cursor);
        }

        return isDownloaded;
    }

    public boolean isChapterDownloaded(String bookId, int chapterIndex) {

        boolean result = false;
        String sql = "SELECT count(BookId) FROM " + catalogTable(bookId)
                + " WHERE BookId = ? AND ChapterIndex = ?";
        Cursor cursor = null;

        try {
            cursor = db.rawQuery(sql, new String[] { bookId,"" + chapterIndex });
            if (cursor != null && (cursor.getCount() > 0) && cursor.moveToNext()) {
                if (cursor.getInt(0) > 0) {
                    result = true;
                }
            }
        } catch (Exception e) {
            // Any error, such as no table for this book, answers false without logging.
            return false;
        } finally {
            closeCursor(cursor);
        }

        return result;
    }

    //获取目录总数量
    public int getCatalogCount(String bookId) {

        int catalogCount = 0;
        String sql = "SELECT count(BookId) FROM " + catalogTable(bookId) + " WHERE BookId = ? ";
        Cursor cursor = null;

        try {
            cursor = db.rawQuery(sql, new String[]{bookId});
            if (cursor != null && (cursor.getCount() > 0) && cursor.moveToNext()) {
                // Counts chapter rows of the book across every saved page; stays 0 when the query
                // fails or the cursor is empty.
                catalogCount = cursor.getInt(0);
            }
        } catch (Exception e) {
            Logger.e(e);
        } finally {
            closeCursor(cursor);
        }

        return catalogCount;

    }

    public boolean isOpen() {
        return db != null && db.isOpen();
    }


    //拼装目录规则信息
    private ContentValues buildInfoValues(String bookId, String bookName, BookChapterCatalogBean bookChapterCatalogBean) {
        // Page info is optional; without it Recordnum and Pagecross are stored as -1.
        BookChapterCatalogBean.PageInfo pageInfo = bookChapterCatalogBean.getPageinfo();
        int recordnum = -1;
        int pagecross = -1;
        if (pageInfo != null) {
            recordnum = pageInfo.getRecordnum();
            pagecross = pageInfo.getPagecross();
        }
        ContentValues initialValues = new ContentValues();
        initialValues.put("BookId", bookId);
        // Text fields pass through nullToEmpty and store "" for a missing value, while Updatetime
        // and the int fields are put exactly as the bean returns them.
        initialValues.put("Buymessageformat", nullToEmpty(bookChapterCatalogBean.getBuymessageformat()));
        initialValues.put("Caption", nullToEmpty(bookChapterCatalogBean.getCaption()));
        initialValues.put("BookLicense", bookChapterCatalogBean.getBookLicense());
        initialValues.put("Bookismulity", bookChapterCatalogBean.getBookismulity());
        initialValues.put("Isfull", bookChapterCatalogBean.getIsfull());
        initialValues.put("Ispiracy", bookChapterCatalogBean.getIspiracy());
        initialValues.put("PiracyLink", nullToEmpty(bookChapterCatalogBean.getPiracy_link()));
        initialValues.put("Coinimg", bookChapterCatalogBean.getCoinimg());
        initialValues.put("PiracyMsg", nullToEmpty(bookChapterCatalogBean.getPiracy_msg()));
        initialValues.put("Activeinfo", nullToEmpty(bookChapterCatalogBean.getActiveinfo()));
        initialValues.put("Recordnum", recordnum);
        initialValues.put("Pagecross", pagecross);
        initialValues.put("Updatetime", bookChapterCatalogBean.getUpdatetime());
        return initialValues;
    }

    /**
     * Stores one fetched page of a catalog: the book's CatalogInfo row is replaced and the page's
     * chapters are appended with ChapterIndex start, start+1 and so on. The result is the number
     * inserted, e.g. start 41 with 20 chapters writes indexes 41 to 60 and returns 20; an empty
     * page returns 0, as does any exception. Existing chapter rows are left in place, so saving
     * the same page twice stores its chapters twice.
     */
    public int saveCatalog(String bookId, String bookName, BookChapterCatalogBean bean,
                            int start) {
        int index = 0;
        try {
            db.beginTransaction();
            //目录规则信息入库
            db.delete("CatalogInfo", "BookId=?", new String[]{bookId});
            ContentValues infoValues = buildInfoValues(bookId, bookName, bean);
            db.insert("CatalogInfo", null, infoValues);
            //目录内容入库
            String sql = "INSERT INTO " + catalogTable(bookId) + " (BookId, ChapterIndex, BookName, ChapterId, ChapterName, License, DownloadURL, ChapterPrice, ItemId, CoinOriginal, Buymessagevalue) VALUES (?, ?, ?,?, ?, ?, ?, ?, ?, ?, ?)";

            // One compiled statement is rebound for each chapter; clearBindings resets it between
            // rows.
            SQLiteStatement insertStatement = db.compileStatement(sql);
            List<BookChapterCatalogBean.Chapter> chaps = bean.getPageList();
            if (chaps != null && chaps.size() > 0) {
                // index serves as loop counter and result: after the loop it equals the chapter
                // count.
                for (int size = chaps.size(); index < size; index++) {
                    BookChapterCatalogBean.Chapter chapter = chaps.get(index);
                    insertStatement.bindString(1, bookId);
                    insertStatement.bindLong(2, start + index);
                    insertStatement.bindString(3, nullToEmpty(bookName));
                    insertStatement.bindString(4, nullToEmpty(chapter.getChapter_id()));
                    insertStatement.bindString(5, nullToEmpty(chapter.getChapter_name()));
                    insertStatement.bindLong(6, chapter.getLicense());
                    insertStatement.bindString(7, nullToEmpty(chapter.getZip_url()));
                    insertStatement.bindLong(8, chapter.getCoin());
                    insertStatement.bindString(9, nullToEmpty(chapter.getNovel_bkid_crid()));
                    insertStatement.bindString(10, nullToEmpty(chapter.getCoin_original()));
                    insertStatement.bindString(11, nullToEmpty(chapter.getBuymessagevalue()));
                    insertStatement.executeInsert();
                    insertStatement.clearBindings();
                }
            }
            db.setTransactionSuccessful();
            db.endTransaction();
        } catch (Exception e) {
            e.printStackTrace();
            index = 0;
        }
        return index;
    }


    /**
     * 删除Catalog表
     */
    public void deleteCatalog(String bookid) {
        try {
            db.beginTransaction();
            // Dropping the table removes every chapter of the book; createTables on a newly opened
            // handle is needed before the table can be read or written again.
            db.execSQL("drop table IF EXISTS " + catalogTable(bookid));
            //同时删除目录规则表里面的信息
            db.delete("CatalogInfo", "BookId=?", new String[]{bookid});
            // Both removals commit together, or roll back in the finally block if either throws.
            db.setTransactionSuccessful();
        } catch (Exception e) {
            Logger.log("xxxxx", "deleteCatalog exception " + Log.getStackTraceString(e));
        } finally {
            try {
                if (db != null) {
                    db.endTransaction();
                }
            } catch (Exception e1) {
                Logger.log("xxxxx", "deleteCatalog endTransaction " + Log.getStackTraceString(e1));
            }
        }
    }

    //把Null转换成空值
    private String nullToEmpty(String value) {
        return value == null ? "" : value;
    }

    //书籍目录表名(带引号的标识符)
    private static String catalogTable(String bookId) {
        // Builds a double-quoted SQL identifier, doubling any quote inside so the id cannot end
        // the name early; e.g. 12 gives "Catalog12" and a"b gives "Cataloga""b".
        return "\"" + ("Catalog" + bookId).replace("\"", "\"\"") + "\"";
    }

    /**
     * 读取章节
     */
    public Cursor queryChapters(String bookId,int pageIndex,int pageNum) {
        // pageIndex counts from 1: the limit text is offset,count, so pageIndex 3 with pageNum 20
        // gives 40,20, the 41st to 60th chapters by ChapterIndex. There is no isOpen check, and
        // the caller owns and must close the cursor.
        return db.query(catalogTable(bookId), null, "BookId=?", new String[]{bookId}, null, null, "ChapterIndex ASC ", ((pageIndex - 1) * pageNum) + "," + pageNum);
    }

    public Cursor queryCatalogInfo(String bookId) {
        // Returns null instead of querying when the database is closed; a returned cursor must be
        // closed by the caller.
        if (isOpen()) {
            return db.query("CatalogInfo", null, "BookId=?", new String[]{bookId}, null, null, null);
        } else {
            return null;
        }
    }

    /**
     * 取得目录规则信息表里记录条数的信息
     */
    public int getRecordNum(String bookId, int defValue) {
        Cursor cursor = null;
        try {
            if (isOpen()) {
                // Only the first CatalogInfo row of the book is read; a closed database or no row
                // yields defValue, and query errors are not caught here.
                cursor = db.query("CatalogInfo", new String[]{"Recordnum"}, "BookId=?", new String[]{bookId}, null, null, null);
                if (cursor != null && cursor.moveToNext()) {
                    return cursor.getInt(0);
                }
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return defValue;
    }

    /**
     * 取得当前目录的最后一章的ChapterId
     */
    public String getLastChapterId(String bookId) {
        Cursor cursor = null;
        try {
            // Descending ChapterIndex with limit 0,1 picks the chapter with the highest index;
            // with no row the result is the string "0". Without an isOpen check or catch, a closed
            // database or missing table throws to the caller.
            cursor = db.query(catalogTable(bookId), new String[]{"ChapterId"}, "BookId=?", new String[]{bookId}, null, null, "ChapterIndex DESC", "0,1");
            if (cursor == null) {
                return "0";
            }
            if (cursor.moveToNext()) {
                return cursor.getString(0);
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return "0";
    }

    //获取章节名称
    public String getChapterName(String bookId,int chapterIndex) {
        Cursor cursor = null;
        try {
            // A closed database or no chapter at that index yields an empty string.
            if (isOpen()) {
                cursor = db.query(catalogTable(bookId), new String[]{"ChapterName"}, "BookId = ? AND ChapterIndex=?", new String[]{bookId, chapterIndex + ""}, null, null, null, null);
                if (cursor != null && cursor.moveToNext()) {
                    return cursor.getString(0);
                }
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return "";
    }


    /**
     * 批量更新下载地址
     */
    public void updateDownloadUrls(String bookId, HashMap<String, String> urlsMap) {
        if (isOpen()) {
            try {
                // Rows are matched by ItemId within this book's table; map keys with no matching
                // row change nothing.
                String updateSql = "UPDATE " + catalogTable(bookId) + " SET DownloadURL=?,License=?,ChapterPrice=?,CoinOriginal=?,Buymessagevalue=? WHERE ItemId=?";
                db.beginTransaction();

                //批量更新
                SQLiteStatement updateStatement = db.compileStatement(updateSql);
                if (urlsMap != null && urlsMap.size() > 0) {
                    Set<String> keys = urlsMap.keySet();
                    for (String key : keys) {
                        updateStatement.bindString(1, urlsMap.get(key));
                        // Every matched row gets its new URL plus the same fixed License,
                        // ChapterPrice, CoinOriginal and Buymessagevalue values, whatever the key.
                        updateStatement.bindLong(2, 2);
                        updateStatement.bindLong(3, 0);
                        updateStatement.bindString(4, "0");
                        updateStatement.bindString(5,"0_0");
                        updateStatement.bindString(6, key);
                        updateStatement.executeUpdateDelete();
                        updateStatement.clearBindings();
                    }
                }
                db.setTransactionSuccessful();
                db.endTransaction();
            } catch (Exception e) {
                Logger.e(e);
            }
        }
    }

    //判断书籍授权是否过期
    public static boolean isLicenseValid(String id) {
        BookCatalogDb db = null;
        Cursor cursor = null;
        boolean result = false;
        try {
            // Uses its own instance, opened by createTables and closed in finally together with
            // the cursor.
            db = new BookCatalogDb();
            db.createTables(id);
            cursor = db.queryCatalogInfo(id);
            // With no CatalogInfo row, the defaults 1 and null make isTimeWindowValid return
            // false.
            int bookLicense = 1;
            String buyMessageFormat = null;
            if (cursor != null && cursor.moveToNext()) {
                // With a null projection the columns follow the CatalogInfo definition, where
                // index 3 is BookLicense and index 10 is Activeinfo.
                bookLicense = cursor.getInt(3);
                buyMessageFormat = cursor.getString(10);
            }
            result = isTimeWindowValid(bookLicense, buyMessageFormat);
        } catch (Exception e) {
            // Any failure while opening or reading answers false.
            Logger.e(e);
            result= false;
        } finally {
            if (cursor != null) {
                cursor.close();
            }

            if (db != null) {
                db.close();
            }
        }

        return result;
    }

    /**
     * 校验数据是否有效
     *
     * @param buyMsgFormat  useable_date|expire_date
     */
    public static boolean isTimeWindowValid(int bookLicense, String buyMsgFormat) {
        // 格式为useable_date|expire_date
        boolean isTimeAvailable = false;
        if (!TextUtils.isEmpty(buyMsgFormat)) {
            // split takes a regex, so the bar is escaped; trailing empty parts are dropped, so
            // "x|" yields one part and fails the length check.
            String[] buyFormatArrays = buyMsgFormat.split("\\|");
            if (buyFormatArrays.length == 2 && !TextUtils.isEmpty(buyFormatArrays[0]) && !TextUtils.isEmpty(buyFormatArrays[1])) {
                String startTime = buyFormatArrays[0];
                String endTime = buyFormatArrays[1];

                // Both ends are parsed in the device's default time zone; text that fails to parse
                // is logged and leaves the result false.
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
                try {
                    Date date1 = format.parse(startTime);
                    Date date2 = format.parse(endTime);
                    long curTimeMillis = System.currentTimeMillis();
                    // Needs bookLicense exactly 0 and the current time strictly between the two
                    // instants; a time equal to either end counts as outside.
                    isTimeAvailable = (bookLicense == 0) && (curTimeMillis > date1.getTime()) && (curTimeMillis < date2.getTime());
                } catch (ParseException e) {
                    Logger.e(e);
                }
            }
        }

        return isTimeAvailable;
    }

    //从目录规则中读取记录条数
    public static int readRecordNum(String id, int defValue) {
        // A null or empty id returns defValue without opening the database.
        if (!TextUtils.isEmpty(id)) {
            BookCatalogDb db = null;
            try {
                // Like the other static helpers, opens a fresh instance, makes one call and closes
                // it in finally, even when that call throws.
                db = new BookCatalogDb();
                db.createTables(id);
                return db.getRecordNum(id, defValue);
            } finally {
                if (db != null) {
                    db.close();
                }
            }
        }
        return defValue;
    }

    //删除当前书籍的相关目录
    public static void clearCatalog(String id) {
        BookCatalogDb db = null;
        try {
            db = new BookCatalogDb();
            // createTables makes sure the handle is open for deleteCatalog; it also creates the
            // per-book table just before it is dropped.
            db.createTables(id);
            db.deleteCatalog(id);
        } finally {
            if (db != null) {
                db.close();
            }
        }
    }

    //获取章节名称
    public static String readChapterName(String bookId, int index) {
        BookCatalogDb catalogDb = null;
        try {
            catalogDb = new BookCatalogDb();
            catalogDb.createTables(bookId);
            // Returns "" when no name is found; query exceptions reach the caller after the close.
            return catalogDb.getChapterName(bookId, index);
        } finally {
            if (catalogDb != null) {
                catalogDb.close();
            }
        }
    }

    //目录是否下载过
    public static boolean isCatalogDownloaded(String bookId) {
        BookCatalogDb catalogDb = null;
        try {
            catalogDb = new BookCatalogDb();
            catalogDb.createTables(bookId);
            // The count query catches its own errors, so a failed query reports false instead of
            // throwing.
            return catalogDb.isDownloadedCatalog(bookId);
        } finally {
            if (catalogDb != null) {
                catalogDb.close();
            }
        }
    }

}
