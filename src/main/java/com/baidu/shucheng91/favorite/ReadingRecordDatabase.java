/*
 * Keeps a reader's local records in one SQLite file: per-book reading history, per-chapter read
 * records, bookmarks and notes, cached book prices, EPUB purchase flags and per-day reading time.
 * openDatabase creates the tables and steps the stored schema version up to 9, and the instance
 * methods then share the single public database field; many of them return false or null at once
 * while it is null. Several methods open the file on demand and close it again before returning,
 * and a few also set the field back to null, so a caller that keeps one instance must call
 * openDatabase before the next guarded call. History and note removals mostly set deleteFlag to 1
 * and refresh LastReadTime instead of deleting rows, and the history and note reads mostly filter
 * on deleteFlag = 0. The static helpers each build a throwaway instance, open it, run one
 * operation and close it.
 */
package com.baidu.shucheng91.favorite;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.Log;
import android.util.Pair;

import com.baidu.netprotocol.BookDiscount;
import com.baidu.netprotocol.BookPrice;
import com.baidu.netprotocol.BookPriceBean;
import com.baidu.netprotocol.EpubBuyInfoBean;
import com.baidu.netprotocol.UserInfoBean;
import com.baidu.pandareader.engine.bean.BookNoteData;
import com.baidu.pandareader.engine.bean.HistoryData;
import com.baidu.pandareader.engine.bean.ReadPosition;
import com.baidu.shucheng.ui.account.AccountManager;
import com.baidu.shucheng.ui.bookshelf.BookshelfManager;
import com.baidu.shucheng.ui.login.UserSession;
import com.baidu.shucheng91.ApplicationInit;
import com.baidu.shucheng91.bookread.text.ReadingTimer;
import com.baidu.shucheng91.bookshelf.BookFileScanner;
import com.baidu.shucheng91.common.database.StringUtils;
import com.baidu.shucheng91.util.CommonUtils;
import com.nd.android.pandareaderlib.util.Logger;
import com.nd.android.pandareaderlib.util.storage.StoragePathInfo;
import com.nd.android.pandareaderlib.util.storage.StoragePaths;

import cn.common.device.util.DeviceInfo;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Only openDatabase is synchronized on the instance; the static price and buy-info writers lock on
 * the interned book id instead, so two writers for the same id in different instances run one
 * after the other.
 */
public class ReadingRecordDatabase {

	/**
	 * Null until openDatabase succeeds. closeDatabase closes it but leaves the reference in place,
	 * while updateAbsolutePath, moveHistoryPath and moveBookNotesPath set it back to null, so its
	 * state after a call depends on which method ran.
	 */
	public SQLiteDatabase database = null;

	/**
	 * 打开数据库
	 */
	public synchronized boolean openDatabase() {
		// The schema work below runs only when the handle is missing or closed; on an already open
		// handle this returns true and touches nothing, so the migrations run at most once per
		// open.
		if (this.database == null || !this.database.isOpen()) {
			try {
				// Mode 0 opens the file in the app's private storage, and the null factory gives
				// the default cursor type; the file is created if it does not exist.
				this.database = ApplicationInit.appContext.openOrCreateDatabase(
						"myHistroyDB", 0, null);
				// The CREATE statements, the ALTER steps and the version updates share one
				// transaction, which is committed only if setTransactionSuccessful is reached; an
				// exception skips it, so endTransaction in the finally block rolls the statements
				// back.
				database.beginTransaction();
				// 创建阅读记录表
				database.execSQL("CREATE TABLE IF NOT EXISTS histroy (AbsoluteFileName VARCHAR, MarkPlace VARCHAR,"
						+"MarkExcursion long,SectOffset int, NewUpDate int,"
						+ " ReadTime long, ReadNum int, Percentum int,"
						+ " ChapterName VARCHAR, ChapterIndex int, SiteID VARCHAR,"
						+ " BookID VARCHAR, SiteFlag int, LastReadTime DateTime, url VARCHAR, offset int, type int, deleteFlag int DEFAULT 0, bookName VARCHAR, percent VARCHAR, chapter VARCHAR, absolutePath VARCHAR);");

				// 创建已读章节表
				database.execSQL("CREATE TABLE IF NOT EXISTS chapterRecord (AbsoluteFileName VARCHAR, MarkPlace VARCHAR,"
						+"MarkExcursion long,SectOffset int,  NewUpDate int, ReadTime long,"
						+ " ReadNum int, Percentum int, ChapterName VARCHAR,"
						+ "  ChapterIndex int, SiteID VARCHAR, BookID VARCHAR, SiteFlag int, LastReadTime DateTime, url VARCHAR, offset int, type int);");

				// 创建书签表
				database.execSQL("CREATE TABLE IF NOT EXISTS BookNote (id\tinteger primary key autoincrement,"
						+" AbsoluteFileName VARCHAR, MarkPlace VARCHAR,"
						+"MarkExcursion long,SectOffset int,  NewUpDate int,"
						+ " ReadTime long, ReadNum int, Percentum int,"
						+ " ChapterName VARCHAR,  ChapterIndex int,"
						+ " SiteID VARCHAR, BookID VARCHAR, SiteFlag int, "
						+ "LastReadTime DateTime,  url VARCHAR, offset int,"
						+ " noteBeginLocation long, noteEndLocation long, color int, "
						+ " noteContent VARCHAR, type int, deleteFlag int DEFAULT 0,"
						+ " MarkContent VARCHAR);");
				// A new file reports version 0, and its three tables already have the version 6
				// shape, so it is stamped 6. The separate if blocks that follow then run in the
				// same call: 6 to 7 creates BookPrice, 7 to 8 adds EpubBookBuyInfo and
				// FreeChapter, 8 to 9 adds ReadingTime.
				if (database.getVersion() == 0)
					database.setVersion(6);
				else if (database.getVersion() == 1) {
					// Versions 1 to 4 are handled by an exclusive chain that ends at version 5.
					// The if blocks below then carry the file on to 9, so a version 1 file passes
					// through every step in this one call.
					database.execSQL("alter table histroy add ReadTime long");
					database.execSQL("alter table histroy add ReadNum int");
					database.execSQL("alter table histroy add Percentum int");
					database.execSQL("alter table histroy add ChapterName VARCHAR");
					database.execSQL("alter table histroy add ChapterIndex int");
					database.execSQL("alter table histroy add SiteID VARCHAR");
					database.execSQL("alter table histroy add BookID VARCHAR");
					database.execSQL("alter table histroy add SiteFlag int");
					database.execSQL("alter table histroy add LastReadTime DateTime");
					database.execSQL("alter table histroy add url VARCHAR");
					database.execSQL("alter table histroy add offset int");
					database.execSQL("alter table histroy add type int");

					database.execSQL("alter table chapterRecord add LastReadTime DateTime");
					database.execSQL("alter table chapterRecord add url VARCHAR");
					database.execSQL("alter table chapterRecord add offset int");
					database.execSQL("alter table chapterRecord add type int");

					database.execSQL("alter table histroy add deleteFlag int DEFAULT 0");
					database.execSQL("alter table BookNote add deleteFlag int DEFAULT 0");
					database.setVersion(5);
				} else if (database.getVersion() == 2) {
					// Version 2 files can hold two different histroy shapes, so the column count
					// of a one-row probe decides which columns are missing; a cursor reports its
					// columns even when the table has no rows.
					Cursor cursor = database.rawQuery("SELECT * From histroy Limit 1 ", null);
					int columnCount = -1;
					if(null != cursor){
						columnCount = cursor.getColumnCount();
						cursor.close();
					}
					// Example: a table with 10 or more columns, or a failed probe (-1), only needs
					// the four later columns. A table with 8 columns also lacks ChapterIndex
					// through SiteFlag, so eight columns are added.
					if(-1 == columnCount || columnCount >= 10){
						database.execSQL("alter table histroy add LastReadTime DateTime");
						database.execSQL("alter table histroy add url VARCHAR");
						database.execSQL("alter table histroy add offset int");
						database.execSQL("alter table histroy add type int");
					}else{
						database.execSQL("alter table histroy add ChapterIndex int");
						database.execSQL("alter table histroy add SiteID VARCHAR");
						database.execSQL("alter table histroy add BookID VARCHAR");
						database.execSQL("alter table histroy add SiteFlag int");
						database.execSQL("alter table histroy add LastReadTime DateTime");
						database.execSQL("alter table histroy add url VARCHAR");
						database.execSQL("alter table histroy add offset int");
						database.execSQL("alter table histroy add type int");
					}

					database.execSQL("alter table chapterRecord add LastReadTime DateTime");
					database.execSQL("alter table chapterRecord add url VARCHAR");
					database.execSQL("alter table chapterRecord add offset int");
					database.execSQL("alter table chapterRecord add type int");

					database.execSQL("alter table histroy add deleteFlag int DEFAULT 0");
					database.execSQL("alter table BookNote add deleteFlag int DEFAULT 0");
					database.setVersion(5);
				} else if (database.getVersion() == 3) {
					database.execSQL("alter table histroy add LastReadTime DateTime");
					database.execSQL("alter table histroy add url VARCHAR");
					database.execSQL("alter table histroy add offset int");
					database.execSQL("alter table histroy add type int");

					database.execSQL("alter table chapterRecord add LastReadTime DateTime");
					database.execSQL("alter table chapterRecord add url VARCHAR");
					database.execSQL("alter table chapterRecord add offset int");
					database.execSQL("alter table chapterRecord add type int");

					database.execSQL("alter table histroy add deleteFlag int DEFAULT 0");
					database.execSQL("alter table BookNote add deleteFlag int DEFAULT 0");
					database.setVersion(5);
				} else if (database.getVersion() == 4) {
					database.execSQL("alter table histroy add deleteFlag int DEFAULT 0");
					database.execSQL("alter table BookNote add deleteFlag int DEFAULT 0");
					database.setVersion(5);
				}
				// Version 5 adds the four text columns that saveHistory fills and gives BookNote a
				// MarkContent column. The UPDATE copies MarkPlace into it, so notes written before
				// this step keep their text in the new column.
				if (database.getVersion() == 5) {
					database.execSQL("ALTER TABLE histroy ADD COLUMN bookName VARCHAR");
					database.execSQL("ALTER TABLE histroy ADD COLUMN percent VARCHAR");
					database.execSQL("ALTER TABLE histroy ADD COLUMN chapter VARCHAR");
					database.execSQL("ALTER TABLE histroy ADD COLUMN absolutePath VARCHAR");
					database.execSQL("alter table BookNote add MarkContent VARCHAR");
					database.execSQL("UPDATE BookNote SET MarkContent=MarkPlace");
					database.setVersion(6);
				}
				if (database.getVersion() == 6) {
					// readBookPrice reads this table by column position, so the order here
					// matters: CachedTime is index 11, and FreeChapter, appended at the next step,
					// becomes index 12 on both new and upgraded files.
					database.execSQL("CREATE TABLE IF NOT EXISTS BookPrice(BookId VARCHAR,isEpub INT,EpubBookPrice INT,Price INT,Type INT,TypeDesc VARCHAR,PriceStartTime INT,PriceEndTime INT,Discount INT,DiscountStartTime INT,DiscountEndTime INT, CachedTime INT);");
					database.setVersion(7);
				}
				if (database.getVersion() == 7) {
					database.execSQL("CREATE TABLE IF NOT EXISTS EpubBookBuyInfo(BookId VARCHAR,UserId VARCHAR,IsBuy INT,EpubUrl VARCHAR);");
					database.execSQL("alter table BookPrice add FreeChapter INT default 0;");
					database.setVersion(8);
				}
				if (database.getVersion() == 8) {
					// One row per day string and user id; daySequence is the numeric day used for
					// pruning and for ordering in getRecentReadingTimes.
					database.execSQL("CREATE TABLE IF NOT EXISTS ReadingTime(id integer primary key autoincrement, day VARCHAR, userId VARCHAR,readingTime long DEFAULT 0, daySequence long);");
					database.setVersion(9);
				}
				// Without this call, endTransaction would roll back every statement above,
				// including the version stamps.
				database.setTransactionSuccessful();
			} catch (Exception e) {
				Logger.error(e);
				return false;
			} finally {
				// The guard covers an open call that threw before the field was set; any error
				// from endTransaction itself is only printed, and the return value has already
				// been chosen.
				if (this.database != null)
					try {
						this.database.endTransaction();
					} catch (Exception e) {
						e.printStackTrace();
					}
			}
		}
		return true;
	}

	/**
	 * Replaces the history row of one file: every row with the stripped path, soft-deleted ones
	 * included, is removed, then a new row is inserted with LastReadTime set to the local time now
	 * and deleteFlag left at its default of 0. The result is false only when the handle is null or
	 * a statement throws.
	 */
	public boolean saveHistoryRecord(String absoluteFileName, String markPlace,
												long markExcursion, int sectOffset, long readTime, 
												int readNum, int percentum, int chapterIndex,
												String chapterName) {
		if (this.database == null)
			return false;
		boolean isOk = false;
		try {
			// Stripping the storage root before both the delete and the insert keeps the stored
			// key in the same form that hasHistory, queryHistoryByFile and the delete methods
			// strip their input to.
			absoluteFileName = StoragePaths.stripStorageRoot(absoluteFileName);
			this.database.execSQL("Delete From histroy"
					+ " Where AbsoluteFileName = '"
					+ StringUtils.escapeSql(absoluteFileName).trim()
					+ "';"
			);
 			this.database
					.execSQL("insert into histroy(AbsoluteFileName, MarkPlace,MarkExcursion,SectOffset,"
							+ "ReadTime,ReadNum,Percentum,ChapterIndex,ChapterName,LastReadTime)values('"
							+ StringUtils.escapeSql(absoluteFileName).trim()
							+ "','"
							+  StringUtils.escapeSql(markPlace).trim()
							+ "',"
							+ markExcursion
							+ ","
							+ sectOffset
							+ ","
							+ readTime
							+ ","
							+ readNum
							+ ","
							+ percentum
							+ ","
							+ chapterIndex
							+ ",'"
							+ StringUtils.escapeSql(chapterName)
							+ "', datetime('now', 'localtime') );"
					);
		} catch (Exception e) {
			return isOk;
		}
		// Called only after a successful write; a failed write returns before it.
		CommonUtils.resetTheme(true, ApplicationInit.appContext);
		isOk = true;
		return isOk;
	}
	
	/**
	 * Opens the database on demand and has no try block, so an SQL error reaches the caller;
	 * otherwise it returns true. Without a book id the row is replaced by path; with one it is
	 * replaced by type and BookID, so an online book saved from a new path still replaces its
	 * earlier row.
	 */
	public boolean saveHistory(HistoryData history) {
		if(this.database == null || !this.database.isOpen()) {
			openDatabase();
		}

		String absoluteFileName = StoragePaths.stripStorageRoot(history.getPath());
		if(TextUtils.isEmpty(history.getBookId())) {
			this.database.execSQL("Delete From histroy"	+ " Where AbsoluteFileName = '"
					+ StringUtils.escapeSql(absoluteFileName).trim() + "';"
			);
		} else {
			this.database.execSQL("Delete From histroy"	+ " Where type = " + history.getType() + " And BookID = '"
					+ StringUtils.escapeSql(history.getBookId()).trim() + "';"
			);
		}

		// The Java-formatted time uses the same yyyy-MM-dd HH:mm:ss text shape as SQLite's
		// datetime('now', 'localtime') used by the other writers, so ORDER BY LastReadTime sorts
		// rows from both kinds of writer together.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
		String date = sdf.format(new Date());
		ContentValues cv = new ContentValues();
		// A missing text value is stored as '' (as escapeSql gave it), not as NULL.
		cv.put("AbsoluteFileName", CommonUtils.defaultIfEmpty(absoluteFileName, "").trim());
		cv.put("MarkPlace", CommonUtils.defaultIfEmpty(history.getMarkPlace(), "").trim());
		cv.put("MarkExcursion", history.getMarkExcursion());
		cv.put("SectOffset", history.getSectOffset());
		cv.put("ReadTime", history.getReadTime());
		cv.put("Percentum", history.getPercent());
		cv.put("ChapterName", CommonUtils.defaultIfEmpty(history.getChapterTitle(), ""));
		cv.put("ChapterIndex", history.getChapterIndex());
		// Several columns are filled from getters of other names: SiteID from getBookName,
		// SiteFlag from getLastPageIndex, NewUpDate from getOpenCount, and bookName, percent,
		// chapter and absolutePath from the chapter name, cover, source and format.
		// queryRecentHistory maps columns 10 to 13 back to those same setters.
		cv.put("SiteID", CommonUtils.defaultIfEmpty(history.getBookName(), "").trim());
		cv.put("BookID", CommonUtils.defaultIfEmpty(history.getBookId(), "").trim());
		cv.put("SiteFlag", history.getLastPageIndex());
		cv.put("LastReadTime", date);
		cv.put("url", CommonUtils.defaultIfEmpty(history.getUrl(), "").trim());
		cv.put("offset", history.getOffset());
		cv.put("type", history.getType());
		cv.put("NewUpDate", history.getOpenCount());
		cv.put("bookName", CommonUtils.defaultIfEmpty(history.getChapterName(), ""));
		cv.put("percent", CommonUtils.defaultIfEmpty(history.getCover(), ""));
		cv.put("chapter", CommonUtils.defaultIfEmpty(history.getSource(), ""));
		cv.put("absolutePath", CommonUtils.defaultIfEmpty(history.getFormat(), ""));

		// The row id from insert is not read; the result of this method depends only on no
		// exception being thrown.
		this.database.insert("histroy", null, cv);
		// The format value is the one stored in absolutePath just above.
		notifyShelfFile(history.getFormat());
		Logger.info("add Bookmark success ............................." + history.getSectOffset() + ".........." );
		CommonUtils.resetTheme(true, ApplicationInit.appContext);
		return true;
	}

	/**
	 * Removes the file named by format from the shelf manager's checked set; a null or empty
	 * format is skipped.
	 */
	private void notifyShelfFile(String format) {
		if (!TextUtils.isEmpty(format)) {
			BookshelfManager.getInstance().removeCheckedFile(new File(format));
		}
	}

	/**
	 * Replaces one note. The key that finds the old note depends on its source: local files match
	 * by path and start offset, plus the chapter name for .ndz and .rar or the chapter index for
	 * .chm, .epub and .zip; online books match by BookID, chapter index and start offset. Example:
	 * a note at word offset 120 in chapter 3 of a.epub first deletes the local note with
	 * ChapterIndex 3 and noteBeginLocation 120.
	 */
	public boolean saveBookNote(BookNoteData bookNote) {
		boolean isOk = false;
		if(database != null) {
			try {
				String absoluteFileName = StoragePaths.stripStorageRoot(bookNote.getPath());
 				// An empty url marks a note on a local file; only then do the path-based keys
 				// apply.
 				if (TextUtils.isEmpty(bookNote.getUrl())) {
					// The path is lowercased before matching, so Book.EPUB takes the same branch
					// as book.epub.
					if (absoluteFileName.toLowerCase(Locale.getDefault()).endsWith(".ndz")
							|| absoluteFileName.toLowerCase(Locale.getDefault()).endsWith(".rar")) {
						database.execSQL("Delete from BookNote where (url isNull OR url = '')" +
								" And AbsoluteFileName='" + StringUtils.escapeSql(absoluteFileName).trim() + "' And " +
								"ChapterName = '" + StringUtils.escapeSql(bookNote.getChapterTitle()) + "' And " +
								"noteBeginLocation = " + bookNote.getWordOffset() + ";");
					} else if (absoluteFileName.toLowerCase(Locale.getDefault()).endsWith(".chm")
							|| absoluteFileName.toLowerCase(Locale.getDefault()).endsWith(".epub")
							|| absoluteFileName.toLowerCase(Locale.getDefault()).endsWith(".zip")) {
						database.execSQL("Delete from BookNote where (url isNull OR url = '')" +
								" And AbsoluteFileName='" + StringUtils.escapeSql(absoluteFileName).trim() + "'" +
								" And ChapterIndex = " + bookNote.getChapterIndex() + " And noteBeginLocation =" +
								bookNote.getWordOffset() + ";");
					} else {
						database.execSQL("Delete from BookNote where (url isNull OR url = '')" +
								" And AbsoluteFileName='" + StringUtils.escapeSql(absoluteFileName).trim() + "'" +
								"  and noteBeginLocation = " + bookNote.getWordOffset() + ";");
					}
				} else {
					// This is a real delete, not the deleteFlag update the other note removals
					// use, so saving again replaces the row outright.
					database.execSQL("Delete From BookNote" +
							" Where BookID = '" + StringUtils.escapeSql(bookNote.getBookId()).trim() + "' AND " +
							"ChapterIndex =" + bookNote.getChapterIndex() + " AND noteBeginLocation =" + bookNote.getWordOffset() + ";");
				}

				String date = "";
 				// With no stored date the SQL expression goes in unquoted, so SQLite evaluates the
 				// current local time; a given date is inserted as a quoted literal.
 				if (TextUtils.isEmpty(bookNote.getLastReadDate())) {
					date = "datetime('now', 'localtime')";
				} else {
					date = "'" + bookNote.getLastReadDate() + "'";
				}
				// Values line up with the column list by position: SiteID gets the note text,
				// SiteFlag the note color, noteBeginLocation the word offset, noteEndLocation
				// getNoteTime, color getNoteEnd, noteContent the note title and MarkContent the
				// note tag. The delete keys above rely on noteBeginLocation holding the word
				// offset.
				String sql = "insert into BookNote(AbsoluteFileName, MarkPlace,MarkExcursion,SectOffset,"
						+ "ReadTime,Percentum,ChapterName,ChapterIndex,SiteID,BookID,"
						+ "SiteFlag,LastReadTime,url,offset,noteBeginLocation,noteEndLocation,color,noteContent,type,MarkContent)values('"
						+ StringUtils.escapeSql(absoluteFileName).trim()
						+ "','"
						+ StringUtils.escapeSql(bookNote.getMarkPlace()).trim()
						+ "',"
						+ bookNote.getMarkExcursion()
						+ ","
						+ bookNote.getSectOffset()
						+ ","
						+ bookNote.getReadTime()
						+ ","
						+ bookNote.getPercent()
						+ ",'"
						+ StringUtils.escapeSql(bookNote.getChapterTitle())
						+ "',"
						+ bookNote.getChapterIndex()
						+ ",'"
						+ StringUtils.escapeSql(bookNote.getNoteText()).trim()
						+ "','"
						+ StringUtils.escapeSql(bookNote.getBookId()).trim()
						+ "',"
						+ bookNote.getNoteColor()
						+ ","
						+ date
						+ ",'"
						+ StringUtils.escapeSql(bookNote.getUrl()).trim()
						+ "',"
						+ bookNote.getOffset()
						+ ","
						+ bookNote.getWordOffset()
						+ ","
						+ bookNote.getNoteTime()
						+ ","
						+ bookNote.getNoteEnd()
						+ ",'"
						+ StringUtils.escapeSql(bookNote.getNoteTitle()).trim()
						+ "',"
						+ bookNote.getType()
						+ ",'"
						+ StringUtils.escapeSql(bookNote.getNoteTag()) + "');";
				database.execSQL(sql);
 			} catch (Exception e1) {
				// A failure is logged as a warning and returns false without the theme reset.
				Logger.warn(e1);
				return isOk;
			}
			CommonUtils.resetTheme(true, ApplicationInit.appContext);
			isOk = true;
		}

		return isOk;
	}

	/**
	 * A variant of saveHistory that builds the SQL as text and keeps the record's own LastReadTime
	 * string instead of now. With a book id it replaces rows by BookID alone, whatever their type.
	 * It needs an already open handle, and it leaves absolutePath NULL.
	 */
	public boolean saveHistoryLite(HistoryData history) {
		boolean isOk = false;
		if(database != null) {
			try {
				String absoluteFileName = StoragePaths.stripStorageRoot(history.getPath());
				if(TextUtils.isEmpty(history.getBookId())) {
					database.execSQL("Delete From histroy"
							+ " Where AbsoluteFileName = '"
							+ StringUtils.escapeSql(absoluteFileName).trim()
							+ "';"
					);
				} else {
					database.execSQL("Delete From histroy"
							+ " Where BookID = '"
							+ StringUtils.escapeSql(history.getBookId()).trim()
							+ "';"
					);
				}
				// NewUpdate differs in case from the NewUpDate column, which still matches because
				// SQLite compares column names without regard to case.
				String sql = "insert into histroy(AbsoluteFileName, MarkPlace,MarkExcursion,SectOffset,"
						+ "ReadTime,Percentum,ChapterName,ChapterIndex,SiteID,BookID,"
						+ "SiteFlag,LastReadTime, NewUpdate, url, offset, type)values('"
						+ StringUtils.escapeSql(absoluteFileName).trim()
						+ "','"
						+ StringUtils.escapeSql(history.getMarkPlace()).trim()
						+ "',"
						+ history.getMarkExcursion()
						+ ","
						+ history.getSectOffset()
						+ ","
						+ history.getReadTime()
						+ ","
						+ history.getPercent()
						+ ",'"
						+ StringUtils.escapeSql(history.getChapterTitle())
						+ "',"
						+ history.getChapterIndex()
						+ ",'"
						+ StringUtils.escapeSql(history.getBookName()).trim()
						+ "','"
						+ StringUtils.escapeSql(history.getBookId()).trim()
						+ "',"
						+ history.getLastPageIndex()
						+ ",'"
						+ StringUtils.escapeSql(history.getLastReadTime()).trim()
						+ "',"
						+ history.getOpenCount()
						+ ",'"
						+ StringUtils.escapeSql(history.getUrl()).trim()
						+ "',"
						+ history.getOffset()
						+ ","
						+ history.getType()
						+ ");";
				database.execSQL(sql);
				Logger.info("add Bookmark success");
			} catch (Exception e1) {
				e1.printStackTrace();
				return isOk;
			}
			CommonUtils.resetTheme(true, ApplicationInit.appContext);
			isOk = true;
		}
		return isOk;
	}

	/**
	 * Append only: nothing is deleted first, so saving the same chapter twice leaves two rows
	 * until deleteChapterRecords removes all rows of the path. The type column is not set.
	 */
	public boolean saveChapterRecord(HistoryData chapterRecord) {
		boolean isOk = false;
		if(database != null) {
			try {
				String absoluteFileName = StoragePaths.stripStorageRoot(chapterRecord.getPath());
				String sql = "insert into chapterRecord(AbsoluteFileName, MarkPlace,MarkExcursion,SectOffset,"
						+ "ReadTime,Percentum,ChapterName,ChapterIndex,SiteID,BookID,"
						+ "SiteFlag,LastReadTime,url,offset)values('"
						+ StringUtils.escapeSql(absoluteFileName).trim()
						+ "','"
						+ StringUtils.escapeSql(chapterRecord.getMarkPlace()).trim()
						+ "',"
						+ chapterRecord.getMarkExcursion()
						+ ","
						+ chapterRecord.getSectOffset()
						+ ","
						+ chapterRecord.getReadTime()
						+ ","
						+ chapterRecord.getPercent()
						+ ",'"
						+ StringUtils.escapeSql(chapterRecord.getChapterTitle())
						+ "',"
						+ chapterRecord.getChapterIndex()
						+ ",'"
						+ StringUtils.escapeSql(chapterRecord.getBookName()).trim()
						+ "','"
						+ StringUtils.escapeSql(chapterRecord.getBookId()).trim()
						+ "',"
						+ chapterRecord.getLastPageIndex()
						+ ",datetime('now', 'localtime'),'"
						+ StringUtils.escapeSql(chapterRecord.getUrl()).trim()
						+ "',"
						+ chapterRecord.getOffset()
						+ ");";
				database.execSQL(sql);
				Logger.info("add ChapterRecord success");
			} catch (Exception e1) {
				e1.printStackTrace();
				return isOk;
			}
			CommonUtils.resetTheme(true, ApplicationInit.appContext);
			isOk = true;
		}
		return isOk;
	}

	/**
	 * Soft-deletes the rows whose AbsoluteFileName equals the stripped path, or whose absolutePath
	 * equals the path as given, since that column is stored without stripping. An empty path
	 * returns false at once.
	 */
	public boolean deleteHistoryByPath(String absoluteFileName) {
		boolean deleteFileOk = false;
		if (TextUtils.isEmpty(absoluteFileName) || database == null)
			return deleteFileOk;
		try {
			String strippedPath = StoragePaths.stripStorageRoot(absoluteFileName);
			database.execSQL("Update histroy Set deleteFlag = 1 ," +
					" LastReadTime = datetime('now', 'localtime') where AbsoluteFileName='" +
					StringUtils.escapeSql(strippedPath) + "' or absolutePath= '" +
					StringUtils.escapeSql(absoluteFileName) + "';");
		} catch (Exception e) {
			return deleteFileOk;
		}
		CommonUtils.resetTheme(true, ApplicationInit.appContext);
		deleteFileOk = true;
		return deleteFileOk;
	}

	/**
	 * Soft-deletes every note of a local file by stripped path; unlike deleteHistoryByPath, an
	 * empty path is not rejected here.
	 */
	public boolean deleteBookNotesByPath(String absoluteFileName) {
		boolean deleteFileOk = false;
		if (database == null)
			return deleteFileOk;
		try {
			absoluteFileName = StoragePaths.stripStorageRoot(absoluteFileName);
			database.execSQL("Update BookNote Set deleteFlag = 1 , LastReadTime = datetime('now', 'localtime')" +
					" where AbsoluteFileName='" +
					StringUtils.escapeSql(absoluteFileName) + "';");
		} catch (Exception e) {
			return deleteFileOk;
		}
		CommonUtils.resetTheme(true, ApplicationInit.appContext);
		deleteFileOk = true;
		return deleteFileOk;
	}
	
	/**
	 * Soft-deletes the rows of type 0 whose BookID equals bookName; an empty bookName returns
	 * false without touching the table.
	 */
	public boolean deleteHistoryByBook(int type, String absoluteFileName, String bookName) {
 		boolean deleteFileOk = false;
		if (TextUtils.isEmpty(bookName) || database == null)
			return deleteFileOk;
		try {
			database.execSQL("Update histroy Set deleteFlag = 1 , LastReadTime = datetime('now', 'localtime')" +
					" where type = 0 And BookID = '" + StringUtils.escapeSql(bookName) + "';");
		} catch (Exception e) {
			return deleteFileOk;
		}
		CommonUtils.resetTheme(true, ApplicationInit.appContext);
		deleteFileOk = true;
		return deleteFileOk;
	}
	
	/**
	 * Local notes (empty url) are soft-deleted by stripped path; online notes by BookId, which is
	 * derived from the url when bookName is empty, matching how queryBookNotes picks its rows.
	 */
	public boolean deleteBookNotesByBook(String absoluteFileName, String bookName, String url, int chapterIndex,
			String chapterName) {
		boolean deleteFileOk = false;
		if (database == null)
			return deleteFileOk;
		try {
			absoluteFileName = StoragePaths.stripStorageRoot(absoluteFileName);
			if(url == null || url.equals("")) {
				database.execSQL("Update BookNote Set deleteFlag = 1 , LastReadTime = datetime('now', 'localtime') where AbsoluteFileName = '"
						+ StringUtils.escapeSql(absoluteFileName) + "';");
			} else {
				if(TextUtils.isEmpty(bookName)) {
					bookName = CommonUtils.getBookIdFromUrl(url);
				}
				database.execSQL("Update BookNote Set deleteFlag = 1 , " +
						"LastReadTime = datetime('now', 'localtime') " +
						"where BookId = '" + StringUtils.escapeSql(bookName) + "';");
			}
		} catch (Exception e) {
			return deleteFileOk;
		}
		CommonUtils.resetTheme(true, ApplicationInit.appContext);
		deleteFileOk = true;
		return deleteFileOk;
	}
	
	/**
	 * A real delete, because chapterRecord has no deleteFlag; an empty path returns false.
	 */
	public boolean deleteChapterRecords(String absoluteFileName) {
		boolean deleteFileOk = false;
		if ((TextUtils.isEmpty(absoluteFileName)) || (database == null))
			return deleteFileOk;
		try {
			absoluteFileName = StoragePaths.stripStorageRoot(absoluteFileName);
			database.execSQL("Delete From chapterRecord where AbsoluteFileName='"
					+ StringUtils.escapeSql(absoluteFileName) + "';");
		} catch (Exception e) {
			return deleteFileOk;
		}
		CommonUtils.resetTheme(true, ApplicationInit.appContext);
		deleteFileOk = true;
		return deleteFileOk;
	}

	/**
	 * A null chapter name widens the soft delete from one chapter's row to every row of the file.
	 */
	public boolean deleteHistoryChapter(String absoluteFileName, String chapterName) {
		boolean deleteFileOk = false;
		if (database == null)
			return deleteFileOk;
		try {
			absoluteFileName = StoragePaths.stripStorageRoot(absoluteFileName);
			if (chapterName != null)
				database.execSQL("Update histroy Set deleteFlag = 1 , LastReadTime = datetime('now', 'localtime') "
						+ "where AbsoluteFileName="
						+ "'" + StringUtils.escapeSql(absoluteFileName) + "' "
						+ "and ChapterName='" + StringUtils.escapeSql(chapterName) + "';"
				);
			else
			{
				database.execSQL("Update histroy Set deleteFlag = 1 ," +
						" LastReadTime = datetime('now', 'localtime') where " +
						"AbsoluteFileName='"
						+ StringUtils.escapeSql(absoluteFileName) + "';"
				);
			}
		} catch (Exception e) {
			return deleteFileOk;
		}
		CommonUtils.resetTheme(true, ApplicationInit.appContext);
		deleteFileOk = true;
		return deleteFileOk;
	}

	/**
	 * The caller owns the returned cursor and must close it; a null handle makes rawQuery throw,
	 * which is caught, so the result is then null.
	 */
	public Cursor queryAllHistory() {
		Cursor cursor = null;
		try {
			String sql = "SELECT * FROM histroy" + " Where deleteFlag = 0 ";
			cursor = this.database.rawQuery(sql, null);
		} catch (Exception e) {
		}
		return cursor;
	}

	/**
	 * 书架查询操作
	 */
	public Cursor queryHistoryList(boolean isDesc) {
		Cursor cur = null;
		String sql = null;
		try {
			sql = "SELECT * FROM histroy"
					+ " Where deleteFlag = 0 and absolutePath !=''"
					+ " Order By LastReadTime ";
			if (isDesc)
				sql += " DESC ";
 			cur = this.database.rawQuery(sql, null);
		} catch (Throwable e) {
		}
		return cur;
	}

	/**
	 * Soft-deletes every row, already deleted ones included, whose timestamps are refreshed too. A
	 * null handle throws inside the try and yields false.
	 */
	public boolean clearHistory() {
		boolean deleteFileOk = false;
		try {

			database.execSQL("Update histroy Set deleteFlag = 1 , LastReadTime = datetime('now', 'localtime');");

			deleteFileOk = true;
		} catch (Exception e) {
			return false;
		}
		CommonUtils.resetTheme(true, ApplicationInit.appContext);
		return true;
	}

	public boolean hasHistory(String absoluteFileName) {
		// 书架中已存在的返回false，否则返回true
		boolean isOk = true;
		Cursor cur = null;
		if (this.database != null) {
			int count = 0;
			try {
				absoluteFileName = StoragePaths.stripStorageRoot(absoluteFileName);
				cur = this.database
						.rawQuery(
								"select * from histroy"
									+ " where deleteFlag = 0 And AbsoluteFileName='"
										+ StringUtils.escapeSql(absoluteFileName) + "';", null);
 				count = cur.getCount();
				if (count == 0) {
					isOk = true;
 				} else {
					isOk = false;
				}
 			} catch (Exception e) {
				Logger.error(e);
				isOk = false;
			} finally {
				closeCursor(cur);
			}
		}
		return isOk;
	}

	/**
	 * 关闭数据库
	 */
	public void closeDatabase() {
		if (this.database != null && this.database.isOpen()) {
			try {
				database.close();
			} catch (Exception e) {
				Logger.debug(e);
			}
		}
	}

	/**
	 * 关闭游标
	 */
	public void closeCursor(Cursor cur) {
		if (cur != null && !cur.isClosed()) {
			try {
				cur.close();
			} catch (Exception e) {
				Logger.debug(e);
			}
		}
	}

	/**
	 * Null when the handle is null or the query throws; otherwise the caller must close the
	 * cursor.
	 */
	public Cursor queryHistoryByFile(String absoluteFileName) {
		Cursor cur = null;
		if (database != null) {
			try {
				absoluteFileName = StoragePaths.stripStorageRoot(absoluteFileName);
				cur = database
						.rawQuery(
								"select * from histroy"
										+ " where deleteFlag = 0 And  AbsoluteFileName='"
 										+ StringUtils.escapeSql(absoluteFileName) + "';", null);
 			} catch (Exception e) {
				Logger.warn(e);
			}
		}
		return cur;
	}
	
	/**
	 * Matches BookID exactly, without trimming, unlike queryHistoryByBookId.
	 */
	public Cursor queryHistoryByBook(String bookName) {
		Cursor cur = null;
		if (database != null) {
			try {
 				cur = database.rawQuery(
						"select * from histroy"
								+ " where deleteFlag = 0 And BookID='" + StringUtils.escapeSql(bookName) + "';", null);
 			} catch (Exception e) {
 			}
		}
		return cur;
	}
	
	/**
	 * A null chapter name falls back to the whole-file query; the chapter name is trimmed before
	 * matching here.
	 */
	public Cursor queryHistoryByChapter(String absoluteFileName, String chapterName) {
		if (database == null)
			return null;
		if (chapterName == null)
			return queryHistoryByFile(absoluteFileName);
		try {
			absoluteFileName = StoragePaths.stripStorageRoot(absoluteFileName);
 			return database.rawQuery(
					"select * from histroy" + " where deleteFlag = 0 And AbsoluteFileName='"
							+ StringUtils.escapeSql(absoluteFileName) + "'" + " and ChapterName='"
							+ StringUtils.escapeSql(chapterName).trim() + "';", null);
 		} catch (Exception e) {
		}
		return null;
	}

	/**
	 * No null guard: a null handle throws to the caller. Index 3 of SELECT * is SectOffset in the
	 * CREATE order (AbsoluteFileName, MarkPlace, MarkExcursion, SectOffset). No row gives 0; with
	 * several rows the first one counts.
	 */
	public int getSectOffset(String absoluteFileName) {
		absoluteFileName = StoragePaths.stripStorageRoot(absoluteFileName);
		Cursor cur = database.rawQuery(
				"select * from histroy" + " where deleteFlag = 0 And AbsoluteFileName='"
						+ StringUtils.escapeSql(absoluteFileName) + "';", null);
		int sectionOffset = 0;
		if (cur != null) {
			if (cur.moveToFirst()) {
				sectionOffset = cur.getInt(3);
			}
			cur.close();
		}
		return sectionOffset;
	}



	/**
	 * queryRecentHistory closes the database in its finally block, so this instance's handle is
	 * closed after the call. The stored path is then re-resolved: the external path when that file
	 * exists, else the data path, else the stored path unchanged.
	 */
	public HistoryData getLastHistory() {
		List<HistoryData> list = queryRecentHistory(1);
		HistoryData historyData = null;
		if (list != null && list.size() > 0) {
			historyData = list.get(0);
			String filePath = historyData.getPath();
			StoragePathInfo pathInfo = StoragePaths.probeStorageFile(filePath, 0L);
			String newPath = null;
			if (pathInfo.isExternalExists()) {
				newPath = pathInfo.getExternalPath();
			} else {
				newPath = pathInfo.getDataPath();
			}
			historyData.setPath(newPath != null ? newPath : filePath);
		}
		return historyData;
	}

	/**
	 * Opens on demand, returns up to limit visible rows by ReadTime descending, and always closes
	 * the database before returning. The result is null when the cursor is null or any Throwable
	 * is caught.
	 */
	private ArrayList<HistoryData> queryRecentHistory(int limit) {
		if(database == null || !database.isOpen()) {
			openDatabase();
		}
		try {
			Cursor cur = database.rawQuery(
					"select AbsoluteFileName"// 0
					+ ",MarkPlace"// 1
					+ ",MarkExcursion"// 2
					+ ",SectOffset"// 3
					+ ",Percentum"// 4
					+ ",ChapterName"// 5
					+ ",BookID"// 6
					+ ",ReadTime"// 7
					+ ",ChapterIndex"// 8
					+ ",url" // 9
					+ ",bookName" //10
					+ ",percent" //11
					+ ",chapter" //12
					+ ",absolutePath " //13
					+ "from histroy"
					+ " Where deleteFlag = 0"
					+ " Order By ReadTime DESC"
					+ " limit 0," + limit, null);
			if(cur == null) {
				return null;
			} else {
				cur.moveToFirst();
			}
			ArrayList<HistoryData> historyList = new ArrayList<HistoryData>();
			int count = cur.getCount();
			// Shrinks the loop bound to the row count. Example: limit 1 with no rows gives a bound
			// of 0 and an empty list, not null.
			if (count < limit) {
				limit = count;
			}
			for(int i = 0; i < limit; i++) {
				HistoryData data = new HistoryData();
				// Column positions follow the numbered select list above; index 7 (ReadTime) is
				// selected for the ordering only.
				data.setPath(cur.getString(0));
				data.setMarkPlace(cur.getString(1));
				data.setMarkExcursion(cur.getInt(2));
				data.setSectOffset(cur.getInt(3));
				data.setPercent(cur.getInt(4));
				data.setChapterTitle(cur.getString(5));
				data.setBookId(cur.getString(6));
				data.setChapterIndex(cur.getInt(8));
				data.setUrl(cur.getString(9));
				data.setChapterName(cur.getString(10));
				data.setCover(cur.getString(11));
				data.setSource(cur.getString(12));
				data.setFormat(cur.getString(13));
				cur.moveToNext();
				historyList.add(data);
			}
			cur.close();
			return historyList;
		} catch (Throwable throwable) {
			throwable.printStackTrace();
		} finally {
			if(database != null) {
				database.close();
			}
		}
		return null;
	}

	/**
	 * Hard-deletes every row sharing the path of the newest visible row by ReadTime, soft-deleted
	 * rows with that path included, then closes the database.
	 */
	public void deleteLatestHistory() {
		if(database == null || !database.isOpen()) {
			openDatabase();
		}
		try {
			database.execSQL("delete from histroy where AbsoluteFileName = " +
					"(select AbsoluteFileName from histroy " +
					"where deleteFlag = 0 order by ReadTime DESC limit 1);");
		} catch (Throwable throwable) {
			throwable.printStackTrace();
		} finally {
			if(database != null) {
				database.close();
			}
		}
	}

	/**
	 * Fills the caller's map keyed by BookID, or by path when BookID is empty or "0". Rows come
	 * newest first and put overwrites, so for a repeated key the entry left is the row with the
	 * smallest ReadTime. Returns true even when there are no rows.
	 */
	public boolean loadHistoryMap(HashMap<String, FavoriteEntry> favoriteSet) {
 		if (database == null)
			return false;
		try {
 			Cursor cursor = database.rawQuery("select AbsoluteFileName"
					+ ",BookID" + ",ReadTime" + " from histroy Where deleteFlag = 0"
					+ " Order By ReadTime DESC ", null);
 			if (cursor != null) {
 				cursor.moveToFirst();
				int count = cursor.getCount();
				for (int i = 0; i < count; i++) {
					FavoriteEntry entry = new FavoriteEntry();
					entry.bookPath = cursor.getString(0);
					entry.bookName = cursor.getString(1);
					entry.addTime = cursor.getLong(2);
					cursor.moveToNext();
					if (TextUtils.isEmpty(entry.bookName) || entry.bookName.equals("0")) {
						favoriteSet.put(entry.bookPath, entry);
					} else {
						favoriteSet.put(entry.bookName, entry);
					}
				}
				cursor.close();
 				return true;
			}
 		} catch (Throwable e) {
 		}
		return false;
	}

	/**
	 * Takes the first visible row with the id; the path set is the stored, stripped
	 * AbsoluteFileName, whereas findHistoryByFile returns the path the caller passed.
	 */
	public HistoryData findHistoryByBookId(String bookId) {
		HistoryData historyInfo = null;
		if (database != null) {
			Cursor c = null;
			try {
				c = database.rawQuery(
 						"select MarkPlace,MarkExcursion,SectOffset,"
 								+ "Percentum,ChapterName,ReadTime, ChapterIndex, offset, AbsoluteFileName from histroy"
						+ " where deleteFlag = 0 And BookID=?", new String[] { bookId });
				if (c != null && c.getCount() > 0) {
					c.moveToFirst();

					historyInfo = new HistoryData();
					historyInfo.setPath(c.getString(8));
					historyInfo.setMarkPlace(c.getString(0));
					historyInfo.setMarkExcursion(c.getInt(1));
					historyInfo.setSectOffset(c.getInt(2));
					historyInfo.setPercent(c.getInt(3));
					historyInfo.setChapterTitle(c.getString(4));
					historyInfo.setReadTime(c.getLong(5));
					historyInfo.setChapterIndex(c.getInt(6));
					historyInfo.setOffset(c.getInt(7));
 				}
			} catch (Throwable e) {
				historyInfo = null;
				Logger.error(e);
			} finally {
				closeCursor(c);
 			}
		}
		return historyInfo;
	}

	/**
	 * Reads chapterIndex from the first row with the id, soft-deleted rows included, writes
	 * computePercent(index, maxChapter) into percent on every row with that BookID, then closes
	 * the database.
	 */
	public void updateHistoryPercent(int maxChapter, String bookId) {

		if(database == null || !database.isOpen()) {
			openDatabase();
		}
		Cursor cursor = null;
		try {
			cursor = database.rawQuery("select chapterIndex from histroy where BookID = ?",
					new String[] {bookId});
			if(cursor != null && cursor.getCount() > 0) {
				cursor.moveToFirst();
				int index = cursor.getInt(0);
				database.execSQL("update histroy set percent=" +
						BookFileScanner.computePercent(index, maxChapter) + " where BookID = ?",
						new Object[] {bookId});
			}
		} catch (Exception e) {
			Logger.error(e);
		} finally {
			closeCursor(cursor);
			if(database != null) {
				database.close();
			}
		}
	}

	/**
	 * Builds one UPDATE with a CASE on BookID. Example: {"a": (3, 10)} gives SET percent = CASE
	 * BookID WHEN ? THEN p ELSE percent END with args ["a"], p being computePercent(3, 10). There
	 * is no WHERE, so every row is written, but ids outside the map keep their value. The database
	 * is left open.
	 */
	public void updatePercentBatch(Map<String, Pair<Integer, Integer>> maxMap) {
		if (maxMap == null || maxMap.isEmpty()) {
			return;
		}
		if(database == null || !database.isOpen()) {
			openDatabase();
		}
		try {
			StringBuilder sql = new StringBuilder();
			List<Object> bindArgs = new ArrayList<>();
			sql.append("UPDATE ").append("histroy").append(" SET percent = CASE ");
			sql.append("BookID ");
			for (Map.Entry<String, Pair<Integer, Integer>> entry : maxMap.entrySet()) {
				sql.append(" WHEN ? THEN ")
						.append(BookFileScanner.computePercent(entry.getValue().first, entry.getValue().second));
				bindArgs.add(entry.getKey());
			}
			sql.append(" ELSE percent END ");
			database.execSQL(sql.toString(), bindArgs.toArray());
		} catch (Exception e) {
			Logger.error(e);
		}
	}

	public HistoryData findHistoryByFile(String filePath) {
		HistoryData historyInfo = null;
		if (database != null) {
			Cursor c = null;
			try {
				// Queries with the stripped path but returns the caller's path in the result.
				String strippedPath = StoragePaths.stripStorageRoot(filePath);
				c = database.rawQuery(
						"select MarkPlace,MarkExcursion,SectOffset,"
								+ "Percentum,ChapterName,ReadTime, ChapterIndex, offset from histroy"
								+ " where deleteFlag = 0 And AbsoluteFileName=?",
						new String[]{strippedPath});
				if (c != null && c.getCount() > 0) {
					c.moveToFirst();
					historyInfo = new HistoryData();
					historyInfo.setPath(filePath);
 					historyInfo.setMarkPlace(c.getString(0));
					historyInfo.setMarkExcursion(c.getInt(1));
					historyInfo.setSectOffset(c.getInt(2));
					historyInfo.setPercent(c.getInt(3));
					historyInfo.setChapterTitle(c.getString(4));
					historyInfo.setReadTime(c.getLong(5));
					historyInfo.setChapterIndex(c.getInt(6));
					historyInfo.setOffset(c.getInt(7));
				}
			} catch (Throwable e) {
				historyInfo = null;
				Logger.error(e);
			} finally {
				closeCursor(c);
			}
		}
		return historyInfo;
	}

	/**
	 * Maps each visible row's percent by BookID, or by absolutePath when BookID is empty or "0"
	 * (loadHistoryMap falls back to AbsoluteFileName instead). The database is closed afterwards,
	 * and a failure leaves a partial or empty map.
	 */
	public Map<String, String> getPercentMap() {
		Cursor cursor = null;
		Map<String, String> percentMap = new HashMap<>();
		if(database == null || !database.isOpen()) {
			openDatabase();
		}
		try {
			cursor = database.rawQuery("select percent, bookID, absolutePath " +
					" from histroy where deleteFlag = 0 ", null);
			if(cursor != null && cursor.getCount() > 0) {
				cursor.moveToFirst();
				while(!cursor.isAfterLast()) {
					String bookId = cursor.getString(1);
					if(TextUtils.isEmpty(bookId) || TextUtils.equals("0", bookId)) {
						bookId = cursor.getString(2);
					}
					percentMap.put(bookId, cursor.getString(0));
					cursor.moveToNext();
				}
			}
		} catch (Throwable throwable) {
			Logger.error(throwable);
		} finally {
			closeCursor(cursor);
			closeDatabase();
		}
		return percentMap;
	}

	/**
	 * The id is trimmed before matching; chapterRecord has no deleteFlag, so every matching row
	 * comes back.
	 */
	public Cursor queryChapterRecord(String BookId, int chapterIndex) {
		Cursor cur = null;
		if (database != null) {
			try {
				cur = database
						.rawQuery(
								"select * from chapterRecord"
										+ " where BookId='" + StringUtils.escapeSql(BookId).trim() + "'"
										+ " and ChapterIndex=" + chapterIndex + ";",
								null);
 			} catch (Exception e) {
 			}
		}
		return cur;
	}

	public Cursor queryChapterRecordByFile(String absoluteFileName) {
		Cursor cur = null;
		if (database != null) {
			try {
				absoluteFileName = StoragePaths.stripStorageRoot(absoluteFileName);
 				cur = database
						.rawQuery(
								"select * from chapterRecord"
										+ " where AbsoluteFileName='"
										+ StringUtils.escapeSql(absoluteFileName) + "';", null);
 			} catch (Exception e) {
 			}
		}
		return cur;
	}

	public Cursor queryHistoryByBookId(String bookId) {
		Cursor cursor = null;
		if (null == database)
			return cursor;
		try {
 			cursor = database.rawQuery(
					"select * from histroy" + " where deleteFlag = 0  And BookID = '" + StringUtils.escapeSql(bookId).trim() + "' ;", null);
 		} catch (Exception e) {
 			e.printStackTrace();
 		}
		return cursor;
	}

	/**
	 * 书架查询操作
	 */
	public Cursor queryRecentBooks(String bookids) {
		Cursor cur = null;
		if (database != null) {
			try {
				String sql = " Select * from histroy WHERE deleteFlag = 0 And"
						+ " ((not (url isNull)) And (url <> ''))"
						+ " And type = " + 0 + (TextUtils.isEmpty(bookids) ? "":" And BookID in (" + bookids + ")")
						+ " Order By LastReadTime DESC";
 
				cur = database.rawQuery(sql, null);
 			} catch (Exception e) {
 			}
		}
		return cur;
	}
	
	/**
	 * 查询各书记录的chapterIndex
	 *
	 * @return BookID 到 (chapterIndex, chapterIndex) 的map
	 */
	public Map<String, Pair<Integer, Integer>> getChapterIndexMap() {
		Cursor cursor = null;
		Map<String, Pair<Integer, Integer>> chapterIndexMap = new HashMap<>();

		if (database == null || !database.isOpen()) {
			openDatabase();
		}
		try {
			cursor = database.rawQuery(
					"select BookID, chapterIndex " +
							" from histroy where BookID != 0 and deleteFlag = 0", null);
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				chapterIndexMap.put(cursor.getString(0), Pair.create(cursor.getInt(1), cursor.getInt(1)));
				cursor.moveToNext();
			}
		} catch (Exception e) {
			Logger.error(e);
		} finally {
			closeCursor(cursor);
		}
		return chapterIndexMap;
	}

	/*
	 * 书签数据库实现
	 */
	public Cursor queryBookNotes(String absoluteFileName, String bookId, String url) {
		Cursor cursor = null;
		if (database != null) {
			try {
				if (url == null || url.equals("")) {
					absoluteFileName = StoragePaths.stripStorageRoot(absoluteFileName);
					cursor = database.rawQuery("select * from BookNote"
									+ " where deleteFlag = 0 And AbsoluteFileName='"
									+ StringUtils.escapeSql(absoluteFileName) + "';",
                            null
					);
				} else {
					if(TextUtils.isEmpty(bookId)) {
						bookId = CommonUtils.getBookIdFromUrl(url);
					}
					cursor = database.rawQuery("select * from BookNote"
									+ " where deleteFlag = 0 And BookId = '"
									+ StringUtils.escapeSql(bookId) + "';",
                            null
					);
				}

			} catch (Exception e) {
				Logger.error(e);
			}
		}
		return cursor;
	}

	public Cursor queryNotesInRange(String absoluteFileName, String bookId, String url, int nChapterIndex, long begin, long end) {
		Cursor notes = null;
		if (database != null) {
			try {
				// The fragment opens with the quote that closes the id or path literal. The range
				// test selects notes overlapping [begin, end): a note at 100 to 150 with range 140
				// to 200 passes (100 < 200, 150 > 140), and a note at 150 to 160 with range 100 to
				// 150 fails (150 < 150 is false).
				String sql= "' And deleteFlag = 0 And ChapterIndex = " + nChapterIndex + " And noteBeginLocation < " + end +
						" And noteEndLocation > " + begin;
				if(!TextUtils.isEmpty(url)) {
					if(TextUtils.isEmpty(bookId)) {
						bookId = CommonUtils.getBookIdFromUrl(url);
					}
					notes = database.rawQuery("select * from BookNote" +
									" where BookId = '"
									+ StringUtils.escapeSql(bookId) + sql + ";", null
					);
				} else {
					absoluteFileName = StoragePaths.stripStorageRoot(absoluteFileName);
					notes = database.rawQuery("select * from BookNote"
							+ " where AbsoluteFileName='"
							+ StringUtils.escapeSql(absoluteFileName) + sql+ ";", null
					);
				}
 			} catch (Exception e) {
				Logger.error(e);
				return null;
			}
		}
		return notes;
	}
	
	/**
	 * Soft-deletes one note by its autoincrement id; unlike the history deletes it does not reset
	 * the theme.
	 */
	public boolean deleteNoteById(int id) {
		boolean deleteFileOk = false;
		if (database != null) {
			try {
				database.execSQL("Update BookNote Set deleteFlag = 1 , LastReadTime = datetime('now', 'localtime')"
						+ " where id = " + id + ";");
				deleteFileOk = true;
			} catch (Exception e) {
				return deleteFileOk;
			}
		}
		return deleteFileOk;
	}

	/**
	 * ids is a comma-separated id list inserted verbatim; an empty string returns false. A null
	 * ids throws from equals before the try.
	 */
	public boolean deleteNotesByIds(String ids) {
		boolean deleteFileOk = false;
		if (!ids.equals("") && database != null) {
			try {
				database.execSQL("Update BookNote Set deleteFlag = 1 , LastReadTime = datetime('now', 'localtime')"
						+ " where id In (" + ids + ");");
				deleteFileOk = true;
			} catch (Exception e) {
				return deleteFileOk;
			}
		}
		return deleteFileOk;
	}
	
	/**
	 * The ReadPosition carries the note: its label becomes noteContent and its page offset is the
	 * row id. Errors are swallowed and return false.
	 */
	public boolean updateNoteContent(ReadPosition position) {
		boolean isOk = false;
		if (database != null && position != null) {
			try {
				String sql = " Update BookNote Set noteContent = '" + StringUtils.escapeSql(position.getLabel())
						+ "' , LastReadTime = datetime('now', 'localtime') "
						+ " Where id = " + position.getPageOffset()
						+ ";";
 				database.execSQL(sql);
				isOk = true;
			} catch (Exception e1) {
			}
		}
		return isOk;
	}
	
	/**
	 * Same carrier: the speed field becomes the color and the page offset the id. LastReadTime is
	 * left unchanged here, unlike the content update.
	 */
	public boolean updateNoteColor(ReadPosition position) {
		boolean isOk = false;
		if (database != null && position != null) {
			try {
				String sql = " Update BookNote Set color = " + position.getSpeed()
						+ " Where id = " + position.getPageOffset()
						+ ";";
 				database.execSQL(sql);
				isOk = true;
			} catch (Exception e1) {
			}
		}
		return isOk;
	}

	/**
	 * No null guard; a null handle is caught and logged, and null is returned.
	 */
	public Cursor queryNotesByIds(String ids) {
		Cursor cursor = null;
		try {
 			String sql = " SELECT * FROM BookNote" + " where deleteFlag = 0" + " And "
					+ "id In(" + StringUtils.escapeSql(ids) + ");";
 			cursor = database.rawQuery(sql, null);
 		} catch (Exception e) {
			Logger.error(e);
		}
		return cursor;
	}
 
	/**
	 * Sets absolutePath on every row of the book, soft-deleted ones included. The database is then
	 * closed and the field set to null, so guarded calls on this instance return early until
	 * openDatabase is called again.
	 */
	public void updateAbsolutePath(String bookId, String absolutePath) {
		if (database == null || !database.isOpen()) {
			openDatabase();
		}
		if (database != null) {
			try {
 				String sql = "update histroy set absolutePath=? where BookID = ?";
 				database.execSQL(sql, new Object[] {absolutePath, bookId});
			} catch (Exception e) {
				Logger.error(e);
			} finally {
				closeDatabase();
			}
			database = null;
		}
	}

	/**
	 * Moves history rows to a new path by copying them with INSERT ... SELECT and deleting the
	 * visible originals, then closes the database and nulls the field. filePathNew must contain a
	 * '/', because the substring runs outside the try.
	 */
	public void moveHistoryPath(String filePath, String filePathNew, boolean isSingleFile, String absolutePath, String absolutePathNew) {
		if (database == null || !database.isOpen()) {
			openDatabase();
		}
 		if (database != null) {
			String filePathNewRemove = filePathNew.substring(0, filePathNew.lastIndexOf('/'));
			try {
 				if (isSingleFile) {
					// The first bound value replaces AbsoluteFileName in the copy; every other
					// column is carried over unchanged.
					String sql = "insert into histroy select ?"
							+ ",MarkPlace,MarkExcursion,SectOffset,NewUpDate,ReadTime,ReadNum,Percentum,ChapterName,ChapterIndex,SiteID,BookID,SiteFlag,LastReadTime,url,offset,type,deleteFlag,bookName,percent,chapter,absolutePath from histroy where AbsoluteFileName =?"
							+ " and deleteFlag=0";
 					database.execSQL(sql, new Object[] {filePathNew, filePath});
					sql = "delete from histroy where AbsoluteFileName = ? and deleteFlag=0";
					database.execSQL(sql, new Object[] {filePath});

					ContentValues values = new ContentValues();
					values.put("absolutePath", absolutePathNew);

					// Rows whose absolutePath equals the old value take the new one. If none
					// matched, the old path text inside absolutePath is replaced with the new one
					// on the moved row.
					int res = database.update("histroy", values, "absolutePath = ?", new String[] {absolutePath});
					if (res <= 0) {
						sql = "update histroy set absolutePath = replace(absolutePath, ?, ?) where AbsoluteFileName =? and deleteFlag=0";
 						database.execSQL(sql, new Object[] {filePath, filePathNew, filePathNew});
					}
				} else {
					// SQLite substr is 1-based, so starting at filePath.length() keeps the last
					// character of the old prefix. Both directory paths are expected to end in
					// '/': old "/a/old/" (length 7) and "/a/old/x.txt" give "/x.txt", and the new
					// "/a/new/" trimmed at its last '/' gives "/a/new", so the result is
					// "/a/new/x.txt".
					String sql = "insert into histroy select ?||substr(AbsoluteFileName, "
							+ filePath.length()
							+ ", length(AbsoluteFileName)),MarkPlace,MarkExcursion,SectOffset,NewUpDate,ReadTime,ReadNum,Percentum,ChapterName,ChapterIndex,SiteID,BookID,SiteFlag,LastReadTime,url,offset,type,deleteFlag,bookName,percent,chapter,absolutePath from histroy where AbsoluteFileName like ?"
							+ " and deleteFlag=0";
 					// LIKE treats '%' and '_' in filePath as wildcards and ignores ASCII case.
 					database.execSQL(sql, new Object[] {filePathNewRemove, filePath + "%"});
					sql = "delete from  histroy where AbsoluteFileName like ? and deleteFlag=0";
					database.execSQL(sql, new Object[] {filePath + "%"});

					// Only entries below the old directory are rewritten, since "/%" follows the
					// old absolutePath in the pattern.
					sql = "update histroy set absolutePath = replace(absolutePath, ?, ?) where absolutePath like ?";
 					database.execSQL(sql, new Object[] {absolutePath, absolutePathNew, absolutePath + "/%"});
				}
				database.close();
 			} catch (Exception e) {
				database.close();
				Logger.error(e);
			}
			database = null;
		}
	}
	
	/**
	 * Same copy-and-move scheme as moveHistoryPath, but the source notes are soft-deleted rather
	 * than removed, and each copy gets a new autoincrement id. The database is closed and the
	 * field nulled at the end.
	 */
	public void moveBookNotesPath(String filePath, String filePathNew, boolean isSingleFile) {
		if (database == null || !database.isOpen()) {
			openDatabase();
		}
 		if (database != null) {
			String filePathNewRemove = filePathNew.substring(0, filePathNew.lastIndexOf('/'));
			try {
 				if (isSingleFile) {
					String sql = "insert into BookNote(AbsoluteFileName,MarkPlace,MarkExcursion,SectOffset,NewUpDate,ReadTime,ReadNum,Percentum,ChapterName,ChapterIndex,SiteID,BookID,SiteFlag,LastReadTime,url,offset,noteBeginLocation,noteEndLocation,color,noteContent,type,deleteFlag) select ?"
							+ ",MarkPlace,MarkExcursion,SectOffset,NewUpDate,ReadTime,ReadNum,Percentum,ChapterName,ChapterIndex,SiteID,BookID,SiteFlag,LastReadTime,url,offset,noteBeginLocation,noteEndLocation,color,noteContent,type,deleteFlag from BookNote where AbsoluteFileName =?"
							+ " and deleteFlag=0";
					database.execSQL(sql, new Object[] {filePathNew, filePath});
					sql = "update BookNote set deleteFlag = 1 , LastReadTime = datetime('now', 'localtime') where AbsoluteFileName = ? and deleteFlag=0";
					database.execSQL(sql, new Object[] {filePath});
				} else {
					String sql = "insert into BookNote(AbsoluteFileName,MarkPlace,MarkExcursion,SectOffset,NewUpDate,ReadTime,ReadNum,Percentum,ChapterName,ChapterIndex,SiteID,BookID,SiteFlag,LastReadTime,url,offset,noteBeginLocation,noteEndLocation,color,noteContent,type,deleteFlag) select "
							+ "?||substr(AbsoluteFileName, "
							+ filePath.length()
							+ ", length(AbsoluteFileName)),MarkPlace,MarkExcursion,SectOffset,NewUpDate,ReadTime,ReadNum,Percentum,ChapterName,ChapterIndex,SiteID,BookID,SiteFlag,LastReadTime,url,offset,noteBeginLocation,noteEndLocation,color,noteContent,type,deleteFlag from BookNote where AbsoluteFileName like ?"
							+ " and deleteFlag=0";
					database.execSQL(sql, new Object[] {filePathNewRemove, filePath + "%"});
					sql = "update BookNote set deleteFlag = 1 , LastReadTime = datetime('now', 'localtime') " +
							"where AbsoluteFileName like ? and deleteFlag=0";
					database.execSQL(sql, new Object[] {filePath + "%"});
				}
 				database.close();
			} catch (Exception e) {
				database.close();
				Logger.error(e);
			}
			database = null;
		}
	}

	/**
	 * Opens the database, then for each visible row resolves a file: online rows (BookID neither
	 * empty nor "0") take the shelf manager's path for the id, local rows take the stored
	 * AbsoluteFileName. Only files that exist are returned, and the database is closed afterwards.
	 */
	public List<File> listExistingFiles(){
 		List<File> list = new ArrayList<>();
		Cursor cursor = null;
		try{
			openDatabase();
			if (database != null && database.isOpen()) {
				String sql = " SELECT AbsoluteFileName, BookID " + " FROM histroy where" + " deleteFlag = 0;";
				cursor = database.rawQuery(sql, null);
 
				if(cursor != null && cursor.getCount() > 0) {
					cursor.moveToFirst();
					for (int i = 0; i < cursor.getCount(); i++) {
						String filePath = cursor.getString(0);
						String bookId = cursor.getString(1);
						if(!TextUtils.isEmpty(bookId) && !TextUtils.equals(bookId, "0")) {
							filePath = com.baidu.shucheng91.bookshelf.BookshelfManager.getPathByBookId(bookId);
						}
						if(!TextUtils.isEmpty(filePath)) {
							File file = new File(filePath);
							if(file.exists()) {
 								list.add(file);
							}
						}
						cursor.moveToNext();
					}
				}
			}
		} catch (Exception e) {
 			Logger.error(e);
		} finally {
			closeCursor(cursor);
			closeDatabase();
		}
		return list;
	}

	/**
	 * Soft-deletes by type and book id; the theme is reset only after a successful update.
	 */
	public boolean deleteHistoryByType(int type, String bookId) {
		boolean deleteFileOk = false;
		if (database != null) {
			try {
 				String sql = "Update histroy Set deleteFlag = 1 , LastReadTime = datetime('now', 'localtime')"
						+ " where type =" + type + " and bookId = '"
						+StringUtils.escapeSql(bookId)+ "';";
				database.execSQL(sql);
				deleteFileOk = true;
			} catch (Exception e) {
				Logger.warn(e);
				return deleteFileOk;
			}
			CommonUtils.resetTheme(true, ApplicationInit.appContext);
		}
		return deleteFileOk;
	}

	/**
	 * When the bean has no price or no discount, those columns are simply not put and stay NULL in
	 * the new row.
	 */
	private ContentValues buildPriceValues(String bookId, BookPriceBean bean) {
		ContentValues cv = new ContentValues(11);
		cv.put("BookId", bookId);

		cv.put("isEpub", bean.isEpub());
		cv.put("EpubBookPrice", bean.getEpubPrice());
		cv.put("CachedTime", bean.getCacheTime());

		cv.put("FreeChapter", bean.getFreechapter());

		BookPrice price = bean.getBookPrice();
		if (price != null) {
			cv.put("Price", price.getPrice());
			cv.put("Type", price.getType());
			cv.put("TypeDesc", price.getType_desc());
			cv.put("PriceStartTime", price.getStartTime());
			cv.put("PriceEndTime", price.getEndTime());
		}
		BookDiscount discount = bean.getBookDiscount();
		if (discount != null) {
			cv.put("Discount", discount.getDiscount());
			cv.put("DiscountStartTime", discount.getStartTime());
			cv.put("DiscountEndTime", discount.getEndTime());
		}
		return cv;
	}

	/**
	 * Reads the first row for the id and returns null when its CachedTime is more than 30 minutes
	 * (1,800,000 ms) before now, so the stored time must be epoch milliseconds. Example: cached at
	 * t and read at t + 1,800,001 gives null. Values are read by position in the BookPrice column
	 * order.
	 */
	private BookPriceBean readBookPrice(String bookId) {
		if (database == null) {
			return null;
		}
		Cursor cursor = null;
		BookPriceBean bean = null;
		try {
			cursor = database.query("BookPrice", null, "BookId=?",
					new String[] { bookId }, null, null, null);
			if (cursor != null && cursor.moveToNext()) {
				long cacheTime = cursor.getLong(11);
				if (System.currentTimeMillis() - cacheTime > 30 * 60 * 1000) {
					return null;
				}

				bean = new BookPriceBean();
				bean.setEpub(cursor.getInt(1));
				bean.setEpub_book_price(cursor.getInt(2));

				int price = cursor.getInt(3);
				int type = cursor.getInt(4);
				String typeDesc = cursor.getString(5);
				long priceStartTime = cursor.getLong(6);
				long priceEndTime = cursor.getLong(7);
				BookPrice bookPrice = new BookPrice(price, type, typeDesc,
						priceStartTime, priceEndTime);
				bean.setBook_price(bookPrice);

				int discount = cursor.getInt(8);
				long discountStartTime = cursor.getLong(9);
				long discountEndTime = cursor.getLong(10);
				BookDiscount bookDiscount = new BookDiscount(discount,
						discountStartTime, discountEndTime);
				bean.setBook_discount(bookDiscount);

				bean.setFreechapter(cursor.getInt(12));
				return bean;
			}
		} catch (Exception e) {
			Logger.error(e);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return bean;
	}

	/**
	 * Returns the number of rows removed, or 0 when the handle is null or the delete fails.
	 */
	public int deleteBookPrice(String bookId) {
		if (database == null) {
			return 0;
		}
		int result = 0;
		try {
			result = database.delete("BookPrice", "BookId=?",
					new String[] { bookId });
		} catch (Exception e) {
			Logger.error(e);
		}
		return result;
	}

	/**
	 * A fresh instance per call, so no handle outlives the lookup; the result is null when no
	 * price is cached or it is stale.
	 */
	public static BookPriceBean getBookPrice(String bookId) {
		ReadingRecordDatabase instance = new ReadingRecordDatabase();
		instance.openDatabase();
		BookPriceBean bean = instance.readBookPrice(bookId);
		instance.closeDatabase();
		return bean;
	}

	/**
	 * Delete then insert keeps one row per id as long as writers for the same id do not
	 * interleave, which saveBookPriceStatic prevents by locking; the two steps are not in a
	 * transaction.
	 */
	private long saveBookPrice(String bookId, BookPriceBean bean) {
		if (database == null) {
			return 0;
		}
		long row = 0;
		try {
			deleteBookPrice(bookId);
			ContentValues cv = buildPriceValues(bookId, bean);
			row = database.insert("BookPrice", null, cv);
		} catch (Exception e) {
			Logger.error(e);
		}
		return row;
	}

	public static long saveBookPriceStatic(String bookId, BookPriceBean bean) {
		if (TextUtils.isEmpty(bookId)) {
			return 0;
		}
		long row = 0;
		ReadingRecordDatabase instance = new ReadingRecordDatabase();
		instance.openDatabase();
		// intern returns one shared String object for equal ids, so this lock is shared by every
		// thread saving the same id.
		synchronized (bookId.intern()) {
			row = instance.saveBookPrice(bookId, bean);
		}
		instance.closeDatabase();
		return row;
	}

	/**
	 * The UserId column holds the device id, so purchase flags are stored per device.
	 */
	private ContentValues buildEpubBuyValues(String bookId, EpubBuyInfoBean bean) {
		ContentValues cv = new ContentValues(4);
		cv.put("BookId", bookId);
		cv.put("UserId", DeviceInfo.getDeviceId(ApplicationInit.appContext));
		cv.put("IsBuy", bean.isBuy() ? 1 : 0 );
		cv.put("EpubUrl", bean.getEpuburl());
		return cv;
	}

	/**
	 * Matches the id and this device's id; index 2 is IsBuy and index 3 is EpubUrl, in CREATE
	 * order.
	 */
	private EpubBuyInfoBean readEpubBuyInfo(String bookId) {
		if (database == null) {
			return null;
		}
		Cursor cursor = null;
		EpubBuyInfoBean bean = null;
		try {
			cursor = database.query("EpubBookBuyInfo", null, "BookId=? and UserId=?",
					new String[] { bookId, DeviceInfo.getDeviceId(ApplicationInit.appContext) }, null, null, null);
			if (cursor != null && cursor.moveToNext()) {

				bean = new EpubBuyInfoBean();
				bean.setBuy(cursor.getInt(2) == 1);
				bean.setEpuburl(cursor.getString(3));
				return bean;
			}
		} catch (Exception e) {
			Logger.error(e);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return bean;
	}

	/**
	 * Deletes the id's rows for every UserId, whereas saveEpubBuyInfo replaces only this device's
	 * row.
	 */
	public int deleteEpubBuyInfo(String bookId) {
		if (database == null) {
			return 0;
		}
		int result = 0;
		try {
			result = database.delete("EpubBookBuyInfo", "BookId=?",
					new String[] { bookId });
		} catch (Exception e) {
			Logger.error(e);
		}
		return result;
	}

	public static EpubBuyInfoBean getEpubBuyInfo(String bookId) {
		ReadingRecordDatabase instance = new ReadingRecordDatabase();
		instance.openDatabase();
		EpubBuyInfoBean bean = instance.readEpubBuyInfo(bookId);
		instance.closeDatabase();
		return bean;
	}

	/**
	 * Replaces this device's row for the id; the new row id is returned, or 0 on a null handle or
	 * an error.
	 */
	private long saveEpubBuyInfo(String bookId, EpubBuyInfoBean bean) {
		if (database == null) {
			return 0;
		}
		long row = 0;
		try {
			database.delete("EpubBookBuyInfo", "BookId=? and UserId=?",
					new String[] { bookId, DeviceInfo.getDeviceId(ApplicationInit.appContext) });
			ContentValues cv = buildEpubBuyValues(bookId, bean);
			row = database.insert("EpubBookBuyInfo", null, cv);
		} catch (Exception e) {
			Logger.error(e);
		}
		return row;
	}

	/**
	 * An empty id returns 0; any exception is logged at debug level with its stack trace, and 0 is
	 * returned.
	 */
	public static long saveEpubBuyInfoStatic(String bookId, EpubBuyInfoBean bean) {
		if (TextUtils.isEmpty(bookId)) {
			return 0;
		}
		long row = 0;
		try {
			ReadingRecordDatabase instance = new ReadingRecordDatabase();
			instance.openDatabase();
			synchronized (bookId.intern()) {
				row = instance.saveEpubBuyInfo(bookId, bean);
			}
			instance.closeDatabase();
		} catch (Exception e) {
			Logger.debug("xxxxxx", Log.getStackTraceString(e));
		}
		return row;
	}

	public static long deleteEpubBuyInfoStatic(String bookId) {
		if (TextUtils.isEmpty(bookId)) {
			return 0;
		}
		long row = 0;
		try {
			ReadingRecordDatabase instance = new ReadingRecordDatabase();
			instance.openDatabase();
			synchronized (bookId.intern()) {
				row = instance.deleteEpubBuyInfo(bookId);
			}
			instance.closeDatabase();
		} catch (Exception e) {
			Logger.debug("xxxxxx", Log.getStackTraceString(e));
		}
		return row;
	}

	public boolean isDatabaseOpen() {
		if(database != null && database.isOpen()) {
			return true;
		}
		return false;
	}

	/**
	 * No null guard, so the database must be open. The day number rounds readTime up to whole
	 * days: exactly 19000 days of milliseconds gives 19000, and one ms more gives 19001. Rows more
	 * than 30 day numbers older are pruned first; at day 19000 anything below 18970 goes.
	 */
	public void recordReadingTime(long readTime, long duration){
		long currentDaySequence = (readTime + DateUtils.DAY_IN_MILLIS -1) / DateUtils.DAY_IN_MILLIS;

		//删除30天前的数据
		database.delete("ReadingTime", "daySequence < ?", new String[]{Long.toString(currentDaySequence-30)});

		String userId = "0";//未登陆用户id
		// For a logged-in user, rows recorded as guest "0" are reassigned to that user, so reading
		// time from before login counts toward the account.
		if(UserSession.isLoggedIn()){
			UserInfoBean bean = AccountManager.getInstance().getUserInfo();
			if(bean != null && !TextUtils.isEmpty(bean.getUserID())) {
				userId = bean.getUserID();
				ContentValues values = new ContentValues();
				values.put("userId",userId);
				database.update("ReadingTime", values,"userId=?", new String[]{"0"});
			}
		}

		// The day string is the local date of readTime and, with the user id, the lookup key;
		// daySequence is written only when a new row is inserted.
		String day = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date(readTime));

		Cursor cursor = null;
		try{
			String[] selectionArgs = new String[]{day,userId};
			cursor = database.query("ReadingTime", new String[]{"readingTime"}, "day=? and userId=?", selectionArgs, null, null, null);
			// An existing row accumulates: 1,200,000 ms before plus a 60,000 ms duration stores
			// 1,260,000.
			if(cursor.getCount()>0){
				cursor.moveToFirst();
				long durationBefore = cursor.getLong(0);
				ContentValues values = new ContentValues();
				values.put("readingTime",durationBefore+duration);
				database.update("ReadingTime", values,"day=? and userId=?", selectionArgs);
			}else{
				ContentValues values = new ContentValues();
				values.put("day",day);
				values.put("readingTime",duration);
				values.put("daySequence",currentDaySequence);
				values.put("userId",userId);
 				database.insert("ReadingTime", null, values);
			}
		}finally {
			CommonUtils.closeCursor(cursor);
		}


	}

	/**
	 * 查询最近days天的阅读时长
	 * 返回值:相对当前时间
	 * 第0个元素：当天阅读时长，
	 * 第1个元素：昨天阅读时长，以此类推

	 * @return 阅读时长单位为秒
	 */
	public static int[] getRecentReadingTimes(int days){

		// Uses its own instance and closes it in the finally block, including the early return
		// from inside the loop.
		ReadingRecordDatabase database = new ReadingRecordDatabase();
		database.openDatabase();
		int startIndex = 0;
		int[] readingTimes = new int[days];
		Arrays.fill(readingTimes,0);

		String userId = "0";//未登陆用户id
		if(UserSession.isLoggedIn()){
			UserInfoBean bean = AccountManager.getInstance().getUserInfo();
			if(bean != null && !TextUtils.isEmpty(bean.getUserID())) {
				userId = bean.getUserID();
			}
		}
		Cursor cursor = null;
		try{
			// ReadingTimer records each day at its local midnight, so today's row has the sequence
			// of local midnight (not of now); the loop below starts one day above it.
			long currentDaySequence = (ReadingTimer.getTodayStartMillis() + DateUtils.DAY_IN_MILLIS -1) / DateUtils.DAY_IN_MILLIS;

			// The lower bound covers days + 1 day numbers, so one extra row may come back; the
			// length check below stops before it is written.
			String sql = "select day,readingTime,daySequence from ReadingTime where daySequence >= " +(currentDaySequence-days)+ " and userId=? order by daySequence desc";
			cursor = database.database.rawQuery(sql,new String[]{userId});
			// Starting one above today makes the gap test work for the first row: a row for today
			// differs by 1 and skips nothing.
			currentDaySequence++;
			if(cursor.getCount()>0 && cursor.moveToFirst()){
				while(true){
					long readingTime = cursor.getLong(1);
					long daySequence = cursor.getLong(2);

					// Each missing day between consecutive rows advances the slot. Example: days 3
					// with rows for today (5000 ms) and two days ago: today's row fills slot 0,
					// then the difference of 2 skips one slot, so the result is [5, 0, x].
					if(currentDaySequence - daySequence > 1){
						startIndex += currentDaySequence - daySequence -1;
					}

					if(startIndex >= readingTimes.length) {
						return readingTimes;
					}

					// Milliseconds become whole seconds by integer division; a day with 1999 ms
					// reports 1.
					readingTimes[startIndex++] = (int)(readingTime/1000);
					currentDaySequence = daySequence;
					if(!cursor.moveToNext()){
						break;
					}
				}
			}

		}finally {
			database.closeDatabase();
			CommonUtils.closeCursor(cursor);
		}
		return readingTimes;
	}

}
