/*
 * Keeps a small SQLite table of slide recommendations already read, keyed by id and type. open
 * must run first to create the database and table. isRead then counts matching rows and returns
 * false when the database is missing or a query fails, and close releases the database.
 */
package com.baidu.shucheng91.home;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.nd.android.pandareaderlib.util.Logger;

public class SlideRecommendDbHelper{

	Context context;

	public SQLiteDatabase database = null;

	public SlideRecommendDbHelper(Context context){
		this.context = context;
	}

	/**
	 * Returns false and logs on any failure. This is the only synchronized method.
	 */
	public synchronized boolean open(){
		boolean opened = true;
		try {
			database = context.openOrCreateDatabase("SlideRecommandDB", Context.MODE_PRIVATE, null);
			String sqlCreate_readed_table = "CREATE TABLE IF NOT EXISTS SlideRecommandRead (RecommandId long, RecommandType int, LatestUpdateTime long);";
			database.execSQL(sqlCreate_readed_table);
		} catch(Exception e){
			opened = false;
			Logger.e(e);
		}
		return opened;
	}

	public boolean isRead(long id, int type){
		boolean isRead = false;
		if (database != null) {
			Cursor cursor = null;
			try {
				// The id and type go in as string selection arguments; count always yields one
				// row, so a positive value means read.
				cursor = database.rawQuery("select count(RecommandId) from SlideRecommandRead Where RecommandId = ? and RecommandType = ?;", new String[]{"" + id, "" +type});
				if (cursor != null && cursor.getCount() > 0) {
					cursor.moveToFirst();
					int count = cursor.getInt(0);
					if (count > 0) {
						isRead = true;
					}
				}
			} catch(Exception e){
				isRead = false;
				Logger.e(e);
			} finally {
				closeCursor(cursor);
			}
		}
		return isRead;
	}

	public void close(){
		if (null != database && database.isOpen()){
			try {
				database.close();
			} catch (Exception e) {
                Logger.e(e);
			}
		}
	}

	/**
	 * Does nothing for a null or already closed cursor, and only logs errors from close.
	 */
	public void closeCursor(Cursor cursor){
		if(cursor != null && !cursor.isClosed()){
			try {
				cursor.close();
			} catch (Exception e) {
				Logger.printException(e);
			}
		}
	}
}
