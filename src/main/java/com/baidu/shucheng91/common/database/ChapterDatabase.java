/*
 * Stores per-book reading data in a private SQLite database named myChapterDB, which has four
 * tables: chapter marks, chapter split states, online book info, and per-book hint and auto-buy
 * flags. Rows are keyed by the book's absolute file path, sometimes with a chapter name or book id
 * added. getMarkPlace and updateFilePath open the database themselves when it is closed; the other
 * methods expect open to have run first. Most methods turn a null db or an SQL error into false,
 * -1 or null rather than throwing. Methods returning a Cursor leave closing it to the caller.
 * beginTransaction, setTransactionSuccessful and endTransaction share the inTransaction flag, so
 * deleteBook and updateFilePath can group statements.
 */
package com.baidu.shucheng91.common.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.baidu.shucheng.ui.login.UserSession;
import com.baidu.shucheng91.ApplicationInit;
import com.baidu.shucheng91.util.CommonUtils;
import com.nd.android.pandareaderlib.util.Logger;

import java.io.File;

/**
 * 处理章节的类
 * 
 */
public class ChapterDatabase {
	/**
	 * Shared handle used by every method; it is null until open runs, and close leaves it pointing
	 * at a closed database rather than resetting it.
	 */
	public SQLiteDatabase db = null;

	private final String dbName = "myChapterDB";

	private final String chapterTable = "chapter";

	private final String splitStateTable = "chaptersplitstate";

	private final String bookInfoTable = "book_info_online";

	private final String hintTable = "ro_book_is_hint";

	public ChapterDatabase() {

	}

	/**
	 * Upgrades the schema in steps keyed on the database user version. Version 0 creates all four
	 * tables and sets 1, below 2 adds isAutoBuy to the hint table with default -1, and exactly 2
	 * adds ModifiedTime to the split-state table and sets 3. A fresh database passes through all
	 * three steps in one call. Any exception returns false, though db may already be assigned by
	 * then.
	 */
	public synchronized boolean open(Context context) {
		boolean ret = true;
		try {

			db = context.openOrCreateDatabase(dbName, Context.MODE_PRIVATE, null);

			if (db.getVersion() < 1 ) {
				db.execSQL("CREATE TABLE IF NOT EXISTS " + chapterTable + " (AbsoluteFileName VARCHAR, "
						+ "MarkPlace VARCHAR," + "MarkExcursion long," + "SectOffset int," + "ChapterName VARCHAR,"
						+ "Percentum int" + ");");
				db.execSQL("CREATE TABLE IF NOT EXISTS " + splitStateTable
						+ " (AbsoluteFileName VARCHAR,ChapterName VARCHAR,State int,SplitNum int);");
				db.execSQL("CREATE TABLE IF NOT EXISTS " + bookInfoTable
						+ " (AbsoluteFileName VARCHAR,ChapterName VARCHAR,bookid VARCHAR,bookname VARCHAR,chapterindex int);");
				db.execSQL("CREATE TABLE IF NOT EXISTS " + hintTable
						+ " (AbsoluteFileName VARCHAR,bookid VARCHAR, isHint int, Reserved_1 int, Reserved_2 VARCHAR);");
				db.setVersion(1);
			} 

		    if(db.getVersion() < 2) {
                db.execSQL("alter table " + hintTable + " add isAutoBuy int default -1;");
                db.setVersion(2);
			} 
		    
		    if(db.getVersion() == 2){
		    	// The default is the clock value at the moment of this upgrade, written into the
		    	// schema text, so rows that already exist receive that time as their ModifiedTime.
		    	db.execSQL("alter table " + splitStateTable + " add ModifiedTime long default " + System.currentTimeMillis() + ";");
		    	db.setVersion(3);
		    	
		    }
		} catch (Exception e) {
			ret = false;
		}
		return ret;
	}

	/**
	 * Starts a transaction only when this object has none open, so a second call before
	 * endTransaction is ignored and the first endTransaction closes the shared transaction.
	 */
	public void beginTransaction() {
		if (db != null && !inTransaction) {
			db.beginTransaction();
			inTransaction = true;
		}
	}

	/**
	 * SQLiteDatabase commits if setTransactionSuccessful was called since the begin and otherwise
	 * rolls back; the flag is then cleared so a new transaction can start.
	 */
	public void endTransaction() {
		if (db != null && inTransaction) {
			db.endTransaction();
			inTransaction = false;
		}
	}

	public void setTransactionSuccessful() {
		if (db != null && inTransaction) {
			db.setTransactionSuccessful();
		}
	}

	/**
	 * Reused by insertChapter, which empties it before building each statement.
	 */
	private StringBuffer sqlBuffer = new StringBuffer(1024);

	private boolean inTransaction = false;

	/**
	 * Returns false when there is no book id, no handle or no logged-in user. A stored isAutoBuy
	 * of 1 or 0 decides the result directly. When there is no row, the value is the -1 default, or
	 * the query fails, the result is whether getHintState reports 1. Example: a row with isAutoBuy
	 * -1 and isHint 1 gives true, while isAutoBuy 0 gives false whatever isHint holds.
	 */
	public boolean isAutoBuy(String bookId) {
		if (TextUtils.isEmpty(bookId) || db == null || !UserSession.isLoggedIn()) {
			return false;
		}
		boolean autoBuy = true;
		Cursor cursor = null;
		try {
		    cursor = db.rawQuery("select isAutoBuy from "+hintTable+" where bookId=?;", new String[] {
		    		bookId
		    });
			if (cursor != null && cursor.getCount() > 0) {
				cursor.moveToFirst();
				int autoBuyState = cursor.getInt(0);
				if (autoBuyState != -1) {
					if (autoBuyState == 1) {
						return true;
					}
					return false;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Also runs on the early returns inside the try, so the cursor is closed on every
			// path.
			if (cursor != null) {
				cursor.close();
				cursor = null;
			}
		}

		if (getHintState(bookId) != 1) {
			autoBuy = false;
		}

		return autoBuy;
	}

	/**
	 * Updates every hint row for the book. When none exists, it inserts a row holding only bookId
	 * and isAutoBuy, with AbsoluteFileName and isHint null, so getHintState will not report 1 for
	 * that row.
	 */
	public void setAutoBuy(String bookId, boolean isAutoBuy) {
		if (TextUtils.isEmpty(bookId) || db == null) {
			return;
		}
		int autoBuy = isAutoBuy ? 1 : 0;
		ContentValues cv = new ContentValues();
		cv.put("isAutoBuy", autoBuy);
		try {
			int number = db.update(hintTable, cv, "bookId=?", new String[] {
					bookId
			});
			if (number == 0) {
				cv.put("bookId", bookId);
				db.insert(hintTable, "", cv);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Sets isHint on rows matching both path and book id. It returns true whenever the statement
	 * runs, so true does not mean that any row changed.
	 */
	public boolean updateHintState(String file, String bookId, int state) {
		boolean ret = false;
		if (db == null) {
			return false;
		}
		try {
			db.execSQL("update " + hintTable + " set isHint=" + state + " where AbsoluteFileName='" + StringUtils.escapeSql(file)
					+ "' and bookId=?;", new Object[] {
					bookId
			});
			ret = true;
		} catch (Exception e) {

		}
		return ret;
	}

	/**
	 * Adds a hint row whose isAutoBuy takes the -1 default. Existing rows are not checked, so two
	 * calls store two rows.
	 */
	public boolean insertHintState(String file, String bookId, int state) {
		boolean ret = false;
		if (db == null) {
			return false;
		}
		try {
			db.execSQL("insert into " + hintTable + "(AbsoluteFileName,bookId,isHint)values('" + StringUtils.escapeSql(file)
					+ "',?,'" + state + "');", new Object[] {
					bookId
			});
			ret = true;
		} catch (Exception e) {

		}
		return ret;
	}

	/**
	 * Only rows with isHint=1 are selected, so the result is 1 when such a row exists for the book
	 * id and -1 otherwise; in the layout open creates, column 2 of select * is isHint.
	 */
	public int getHintState(String bookid) {
		int ret = -1;
		Cursor c = null;
		if (db == null) {
			return ret;
		}
		try {
			c = db.rawQuery("select * from " + hintTable + " where isHint=1 and bookId=?;", new String[] {
					bookid
			});
			if (c != null) {
				if (c.getCount() > 0) {
					c.moveToFirst();
					ret = c.getInt(2);
				}
			}
		} catch (Exception e) {

		} finally {
			if (c != null && !c.isClosed()) {
				c.close();
				c = null;
			}
		}

		return ret;
	}

	/**
	 * Writes the new State for the path and chapter; SplitNum is stored only for state 1. For
	 * state 2, a book-info row for the same chapter is removed if its chapterindex (column 4) is
	 * -1. Cleanup errors are logged and do not change the result, which is true whenever the
	 * updates run, matched or not.
	 */
	public boolean updateSplitState(String file, String chapter, int state, int splitNum) {
		boolean ret = false;
		if (db == null) {
			return false;
		}
		try {
			db.execSQL("update " + splitStateTable + " set State=" + state + " where AbsoluteFileName='"
					+ StringUtils.escapeSql(file) + "' and ChapterName='" + StringUtils.escapeSql(chapter) + "';");
			if (state == 1) {
				db.execSQL("update " + splitStateTable + " set SplitNum=" + splitNum + " where AbsoluteFileName='"
						+ StringUtils.escapeSql(file) + "' and ChapterName='" + StringUtils.escapeSql(chapter) + "';");
			}
			if (state == 2) {
				Cursor c = null;
				try {
					c = queryBookInfo(file, chapter);
					if (c != null && c.getCount() > 0) {
						c.moveToFirst();
						int temp = c.getInt(4);
						if (temp == -1) {
							deleteBookInfo(file, chapter);
						}
					}
				} catch (Exception e) {
					Logger.e(e);
				} finally {
					if (c != null && !c.isClosed()) {
						c.close();
						c = null;
					}
				}
			}
			ret = true;
		} catch (Exception e) {

		}

		return ret;
	}

	/**
	 * Reads SplitNum, which is column 3 of select *, from the first row for the path and chapter.
	 */
	public int getSplitNum(String file, String chapter) {
		int ret = -1;

		Cursor c = db
				.rawQuery(
						"select * from " + splitStateTable + " where AbsoluteFileName='" + StringUtils.escapeSql(file)
								+ "' and ChapterName='" + StringUtils.escapeSql(chapter) + "';", null);
		if (c != null) {
			c.moveToFirst();
			ret = c.getInt(3);
			c.close();
		}

		return ret;
	}

	/**
	 * Returns the cursor still open, with columns AbsoluteFileName, State and ModifiedTime in that
	 * order, for the caller to read and close; a failure gives null.
	 */
	public Cursor querySplitState(String file, String chapter) {
		Cursor c = null;
		try {
			c = db.rawQuery(
					"select AbsoluteFileName,State,ModifiedTime from " + splitStateTable + " where AbsoluteFileName='"
							+ StringUtils.escapeSql(file) + "' and ChapterName='" + StringUtils.escapeSql(chapter) + "';", null);


		} catch (Exception e) {
			Logger.e(e);
		}
		return c;
	}

	/**
	 * Stores the file's current lastModified time as ModifiedTime, or -1 when the file does not
	 * exist; querySplitState returns that value beside State. It inserts without checking for an
	 * existing row for the chapter. State 2 triggers the same book-info cleanup as
	 * updateSplitState.
	 */
	public boolean insertSplitState(String file, String chapter, int state) {
		boolean ret = false;

		if (db == null) {
			return false;
		}

		try {
			
        	File ufile = new File(file);
        	long modified = -1;
			if (ufile.exists()) {
				modified = ufile.lastModified();
			}
			
			db.execSQL("insert into " + splitStateTable + "(AbsoluteFileName,ChapterName,State,ModifiedTime)values('"
					+ StringUtils.escapeSql(file) + "','" + StringUtils.escapeSql(chapter) + "','" + state + "'," + modified + ");");
			if (state == 2) {
				Cursor c = queryBookInfo(file, chapter);
				try {
					if (c != null && c.getCount() > 0) {
						c.moveToFirst();
						int temp = c.getInt(4);
						if (temp == -1) {
							c.close();
							deleteBookInfo(file, chapter);
						}
					}
				} finally {
					CommonUtils.closeCursor(c);
				}
			}
			ret = true;
		} catch (Exception e) {

		}

		return ret;
	}

	/**
	 * Removes every chapter row for the path; it returns true whenever the statement runs, even if
	 * nothing matched.
	 */
	public boolean deleteChapters(String file) {
		boolean ret = false;
		if (db == null) {
			return false;
		}

		try {
			db.execSQL("delete  from " + chapterTable + " where AbsoluteFileName='" + StringUtils.escapeSql(file) + "';");
			ret = true;

		} catch (Exception e) {

		}
		return ret;
	}

	public boolean deleteSplitStates(String file) {
		boolean ret = false;
		if (db == null) {
			return false;
		}

		try {
			db.execSQL("delete  from " + splitStateTable + " where AbsoluteFileName='" + StringUtils.escapeSql(file) + "';");
			ret = true;

		} catch (Exception e) {

		}
		return ret;
	}

	/**
	 * 删除一本书在chapter表和chaptersplitstate表中的记录
	 * 
	 * @param file
	 *            书的绝对路径
	 */
	public void deleteBook(String file) {
		// Both deletes run in one transaction. The helpers swallow their own errors, so the
		// transaction is marked successful either way; if a transaction is already open, these
		// statements join it and endTransaction closes it.
		beginTransaction();
		deleteChapters(file);
		deleteSplitStates(file);
		setTransactionSuccessful();
		endTransaction();
	}

	/**
	 * 删除当且书在chapter表中所有的记录
	 * 
	 * @param file
	 *            书的绝对路径
	 * @return 删除是否成功
	 */
	public boolean deleteChapterRows(String file) {
		// Runs the same statement as deleteChapters.
		boolean ret = false;
		if (db == null) {
			return false;
		}

		try {
			db.execSQL("delete  from " + chapterTable + " where AbsoluteFileName='" + StringUtils.escapeSql(file) + "';");
			ret = true;

		} catch (Exception e) {

		}
		return ret;
	}

	/**
	 * 关闭chapter数据库
	 * 
	 */
	public void close() {
		// The handle stays assigned after closing, so getMarkPlace and updateFilePath check isOpen
		// as well as null before using it.
		if (db != null && db.isOpen()) {
			try {
				db.close();
			} catch (Exception e) {
				Logger.e(e);
			}
		}

	}

	/**
	 * A null chapter name returns every chapter row for the path. The caller closes the cursor;
	 * null comes back when db is null or the query fails.
	 */
	public Cursor queryChapters(String file, String chapterName) {
		Cursor ret = null;
		if (db == null) {
			return null;
		}
		try {
			String sql = "select * from " + chapterTable + " where AbsoluteFileName='" + StringUtils.escapeSql(file) + "'";
			if (chapterName != null) {
				sql += ("and ChapterName='" + StringUtils.escapeSql(chapterName) + "'");
			}
			ret = db.rawQuery(sql, null);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return ret;
	}

	/**
	 * Picks the mark with the largest MarkExcursion not above the given offset. Example: with rows
	 * at 0, 500 and 1200 and an excursion of "800", it returns the MarkPlace stored at 500; an
	 * offset below every row returns null.
	 */
	public String getMarkPlace(String file, String excursion) {
        String markPlace = null;
        if (TextUtils.isEmpty(file) || TextUtils.isEmpty(excursion)) {
            return markPlace;
        }
        // Reopens on demand, and the finally block closes db only if this call opened it.
        boolean dbIsOpenHere = false;
        if (db == null || !db.isOpen()) {
            open(ApplicationInit.appContext);
            dbIsOpenHere = true;
        }
        if (db == null) {
            return markPlace;
        }
        Cursor c = null;
        try {
            c = db.rawQuery("select MarkPlace from " + chapterTable + " WHERE AbsoluteFileName = ? and MarkExcursion <= ? order by MarkExcursion desc limit 1;", new String[]{file, excursion});
            if (c != null && c.moveToFirst()) {
                markPlace = c.getString(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            CommonUtils.closeCursor(c);
            if (dbIsOpenHere && db != null) {
                db.close();
            }
        }
        return markPlace;
    }

	/**
	 * markPlace is bound as a parameter, the numbers are written into the SQL text, and the path
	 * and chapter name are escaped inline. Each call adds a row and does not replace earlier ones.
	 */
	public boolean insertChapter(String file, String markPlace, long markExcursion, int sectOffset, String chapterName,
			int percentum) {
		boolean ret = false;
		if (db == null) {
			return false;
		}
		try {
			sqlBuffer.delete(0, sqlBuffer.length());
			sqlBuffer.append("insert into ");
			sqlBuffer.append(chapterTable);
			sqlBuffer.append("(AbsoluteFileName, MarkPlace,MarkExcursion,SectOffset,Percentum,ChapterName)");
			sqlBuffer.append("values('");
			sqlBuffer.append(StringUtils.escapeSql(file));
			sqlBuffer.append("',?,");
			sqlBuffer.append(markExcursion);
			sqlBuffer.append(",");
			sqlBuffer.append(sectOffset);
			sqlBuffer.append(",");
			sqlBuffer.append(percentum);
			sqlBuffer.append(",'");
			sqlBuffer.append(StringUtils.escapeSql(chapterName));
			sqlBuffer.append("');");
			db.execSQL(sqlBuffer.toString(), new Object[] {
					markPlace
			});
			ret = true;
		} catch (Exception e) {
		}

		return ret;
	}

	/**
	 * bookID and bookName are bound as parameters. A chapterIndex of -1 marks rows that a later
	 * split state of 2 deletes.
	 */
	public boolean insertBookInfo(String file, String chapterName, String bookID, String bookName, int chapterIndex) {
		boolean ret = false;

		if (db == null) {
			return false;
		}

		try {
			db.execSQL("insert into " + bookInfoTable + "(AbsoluteFileName,ChapterName,bookid,bookname,chapterindex)"
					+ "values('" + StringUtils.escapeSql(file) + "','" + StringUtils.escapeSql(chapterName) + "',?,?,"
					+ chapterIndex + ");", new Object[] {
					bookID, bookName
			});
			ret = true;
		} catch (Exception e) {

		}

		return ret;
	}

	/**
	 * Cursor columns follow the table layout, AbsoluteFileName, ChapterName, bookid, bookname and
	 * then chapterindex, so chapterindex is index 4 as the split-state methods read it.
	 */
	public Cursor queryBookInfo(String file, String chapterName) {
		Cursor ret = null;
		if (db == null) {
			return null;
		}
		try {
			String sql = "select * from " + bookInfoTable + " where AbsoluteFileName='" + StringUtils.escapeSql(file) + "'";
			if (chapterName != null) {
				sql += ("and ChapterName='" + StringUtils.escapeSql(chapterName) + "'");
			}
			ret = db.rawQuery(sql, null);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return ret;
	}

	/**
	 * A null chapter name removes every book-info row for the path.
	 */
	public boolean deleteBookInfo(String file, String chapterName) {
		boolean ret = false;
		if (db == null) {
			return false;
		}

		try {
			if (chapterName != null) {
				db.execSQL("delete  from " + bookInfoTable + " where AbsoluteFileName='" + StringUtils.escapeSql(file)
						+ "' and ChapterName='" + StringUtils.escapeSql(chapterName) + "';");
			} else {
				db.execSQL("delete  from " + bookInfoTable + " where AbsoluteFileName='" + StringUtils.escapeSql(file) + "';");
			}
			ret = true;

		} catch (Exception e) {

		}
		return ret;
	}

	/**
	 * 更新chapter表和chaptersplitstate表中的文件路径
	 * 
	 * @param isFile
	 *            true时只替换完全相同的路径，false时替换以oldPath开头的所有路径
	 */
	public boolean updateFilePath(String oldPath, String newPath, boolean isFile) {
		boolean success = false;
		boolean dbIsOpenHere = false;
		// Opens on demand and closes at the end only if it was opened here, as getMarkPlace does.
		if (db == null || !db.isOpen()) {
			open(ApplicationInit.appContext);
			dbIsOpenHere = true;
		}
		if (db == null) {
			return success;
		}

		// Keeps newPath up to its last '/', so "/c/d/" gives "/c/d". The prefix branch takes
		// substr from the 1-based position oldPath.length(), which is oldPath's last character.
		// With oldPath "/a/b/" (length 5), the row "/a/b/x.txt" keeps "/x.txt" and becomes
		// "/c/d/x.txt".
		String newDirectory = newPath.substring(0, newPath.lastIndexOf('/'));
		try {
			// Both tables change in one transaction; any exception skips setTransactionSuccessful,
			// so endTransaction in finally rolls both back.
			beginTransaction();
			if (!isFile) {
				String updateStatement = "update " + chapterTable + " set AbsoluteFileName="
						+ "?||substr(AbsoluteFileName, " + oldPath.length() + ", length(AbsoluteFileName))  where "
						+ "AbsoluteFileName like ?";
				db.execSQL(updateStatement, new Object[] {
						newDirectory, oldPath + "%"
				});
				updateStatement = "update " + splitStateTable + " set AbsoluteFileName="
						+ "?||substr(AbsoluteFileName, " + oldPath.length() + ", length(AbsoluteFileName)) " + "where "
						+ "AbsoluteFileName like ?";
				db.execSQL(updateStatement, new Object[] {
						newDirectory, oldPath + "%"
				});
			} else {
				// Exact-path branch: only rows whose path equals oldPath receive newPath.
				String updateStatement = "update " + chapterTable + " set AbsoluteFileName=?"
						+ "where AbsoluteFileName =?";
				db.execSQL(updateStatement, new Object[] {
						newPath, oldPath
				});
				updateStatement = "update " + splitStateTable + " set AbsoluteFileName=?"
						+ "where AbsoluteFileName =?";
				db.execSQL(updateStatement, new Object[] {
						newPath, oldPath
				});
			}
			setTransactionSuccessful();
			success = true;
		} catch (Exception e) {
			Logger.e(e);
		} finally {
			endTransaction();
			if (dbIsOpenHere) {
				db.close();
			}
		}
		return success;
	}
}
