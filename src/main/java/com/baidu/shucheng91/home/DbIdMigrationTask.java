/*
 * Rewrites book ids inside several app SQLite databases, using the delegate's replacement map and
 * delete-id list. run walks a fixed map of database name to tables. For each database,
 * migrateTable opens it, runs one parameterized UPDATE per table built by buildUpdateSql with
 * buildUpdateArgs and one DELETE built by buildDeleteSql with buildDeleteArgs, then closes it.
 * After each database, progress goes to the delegate's handler as a message value starting at 70.
 * Each builder fetches the delegate's map again, so the SQL placeholders and arguments line up
 * only if the map iterates in the same order on every call.
 */
package com.baidu.shucheng91.home;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;

import com.baidu.shucheng91.ApplicationInit;
import com.nd.android.pandareaderlib.util.Logger;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

public class DbIdMigrationTask extends DelegateTask {

	// 数据库名 -> 需要更新的表
	private static Map<String, String[]> tableMap = new HashMap<String, String[]>();
	static {
		// HashMap iteration decides the order in which databases are migrated and progress is
		// reported.
		tableMap.put("E-ZINE", new String[] { "Download" });//杂志
		tableMap.put("myHistroyDB", new String[] { "BookNote", "chapterRecord","histroy"});//书评，阅读记录
		//书架shelf_item
		tableMap.put("book_shelf_item.db", new String[] { "book_shelf_items" });//书架

		tableMap.put("NdlDB", new String[] { "NdlInfo" });//书籍信息
		tableMap.put("PiratedBookDB", new String[] { "PiratedBook" });//盗版
		tableMap.put("myChapterDB", new String[] { "book_info_online", "ro_book_is_hint" });
		tableMap.put("myCoolUserDB", new String[] { "t_Users" });//用户信息

	}

	public DbIdMigrationTask(BaseTask base) {
		super(base);
	}

	@Override
	public void run() {
		//遍历处理更新
		Iterator<Entry<String, String[]>> itt = tableMap.entrySet().iterator();
		BigDecimal count = new BigDecimal(tableMap.size());
		BigDecimal cent = new BigDecimal(20);
		int index = 1;
		while (itt.hasNext()) {
			Entry<String, String[]> entry = itt.next();
			migrateTable(entry.getKey(), entry.getValue());
			// index only advances when a handler exists, so progress counts only the databases
			// that were reported.
			if (null != delegate && null != delegate.getHandler()) {
				Handler handler = delegate.getHandler();
				// With 7 databases, count/20 is 0.35, and intValue truncates, so the messages run
				// 70, 70, 71 (1.05), 71, 71, 72 (2.10), 72 (2.45).
				BigDecimal percent = count.divide(cent);
				handler.sendEmptyMessage(percent.multiply(new BigDecimal(index)).intValue() + 70);
				index++;
			}
		}
	}

	/**
	 * Runs the update and the delete in separate try blocks, so a failure in one is logged and
	 * neither stops the other nor later tables. Each statement is skipped when its map or list is
	 * null or empty, and the database is closed in finally either way.
	 */
	private void migrateTable(String dbName, String... tableNames) {
		SQLiteDatabase db  = null;
		try {
			db = ApplicationInit.appContext.openOrCreateDatabase(dbName, Context.MODE_PRIVATE, null);
			for (String table : tableNames) {
				try {
					if (null != delegate.getReplaceMap() && delegate.getReplaceMap().size() > 0) {
						String sql = buildUpdateSql(table);
						db.execSQL(sql, buildUpdateArgs(table));
					}
				} catch (Exception e) {
					Logger.e(e);
				}
				try {
					if (null != delegate.getDeleteIds() && delegate.getDeleteIds().size() > 0) {
						db.execSQL(buildDeleteSql(table), buildDeleteArgs());
					}
				} catch (Exception e2) {
					Logger.e(e2);
				}
			}
		} catch (Exception e) {
			Logger.e(e);
		}finally{
			if (db != null) {
				db.close();
			}
		}

	}

	/**
	 * Builds one statement that maps each old id to its new id with a CASE. For tables that also
	 * hold the id inside a url column, it rewrites that column with replace(). For {1001→2002} on
	 * chapterRecord it gives roughly UPDATE chapterRecord SET bookid = CASE bookid WHEN ? THEN ?
	 * END , url = CASE bookid WHEN ? THEN replace(url,?,?) END WHERE bookid in (?).
	 */
	private String buildUpdateSql(String tableName) {
		Map<String, String> map = delegate.getReplaceMap();
		StringBuilder sb = new StringBuilder();
		sb.append("UPDATE ").append(tableName).append(" SET ").append("bookid").append(" = CASE ").append("bookid").append(" ");
		Iterator<Entry<String, String>> itt = map.entrySet().iterator();
		StringBuilder urlCase = null;
		// Only these six tables get a url CASE, and this chain has to stay in step with the table
		// list in buildUpdateArgs.
		if ("Download".equals(tableName)) {
			urlCase = new StringBuilder();
			urlCase.append("DownloadURL").append("  = CASE ").append("bookid").append(" ");
		} else if ("BookNote".equals(tableName)) {
			urlCase = new StringBuilder();
			urlCase.append("url").append("  = CASE ").append(" bookid ");
		} else if ("chapterRecord".equals(tableName)) {
			urlCase = new StringBuilder();
			urlCase.append("url").append("  = CASE ").append("bookid").append(" ");
		} else if ("histroy".equals(tableName)) {
			urlCase = new StringBuilder();
			urlCase.append("url").append("  = CASE ").append("bookid").append(" ");
		} else if ("NdlInfo".equals(tableName)) {
			urlCase = new StringBuilder();
			urlCase.append("readurl").append("  = CASE ").append("bookid  ");
		} else if ("t_Users".equals(tableName)) {
			urlCase = new StringBuilder();
			urlCase.append("url").append("  = CASE ").append("bookid  ");
		}

		StringBuilder inList = new StringBuilder();
		inList.append("(");
		while (itt.hasNext()) {
			Entry<String, String> entry = itt.next();
			sb.append(" WHEN ").append("?").append(" THEN ").append("?");
			if (null != urlCase) {
				urlCase.append(" WHEN ").append("?").append(" THEN ").append(" replace(");
				if ("Download".equals(tableName)) {
					urlCase.append("DownloadURL");
				} else if ("NdlInfo".equals(tableName)) {
					urlCase.append("readurl");
				} else {
					urlCase.append("url");
				}
				urlCase.append(",").append("?").append(",").append("?").append(")");
			}
			inList.append("?").append(",");
		}
		// Swaps the trailing comma for a closing bracket; with an empty map the lone "(" would be
		// replaced instead, which migrateTable avoids by skipping empty maps.
		inList.replace(inList.length() - 1, inList.length(), ")");
		sb.append(" END ");
		if (null != urlCase) {
			sb.append(" , ").append(urlCase.append(" END "));
		}

		sb.append(" WHERE ").append("bookid").append(" in ").append(inList).append(";");
		// This table names its column book_id, so every bookid in the finished SQL is rewritten,
		// including those inside the CASE.
		if("book_shelf_items".equals(tableName) ){
			return sb.toString().replaceAll("bookid", "book_id");
		}
		return sb.toString();
	}

	/**
	 * Produces DELETE FROM t WHERE bookid in (?, ?, ?) for three ids, with one placeholder per id,
	 * and uses book_id for book_shelf_items.
	 */
	private String buildDeleteSql(String tableName) {

		StringBuilder result = new StringBuilder();
		List<String> clearIds = delegate.getDeleteIds();
		result.append("DELETE FROM ").append(tableName).append(" WHERE ");
		if("book_shelf_items".equals(tableName) ){
			result.append("book_id in (");
		}else{
			result.append("bookid in (");
		}
		for (int i = 0; i < clearIds.size(); i++) {
			result.append(i == 0 ? "?" : ", ?");
		}
		result.append(")");
		return result.toString();
	}

	/**
	 * Emits arguments in placeholder order: a (key, value) pair per entry for the bookid CASE,
	 * then for url tables (key, key, value) per entry for WHEN and replace(), then each key for
	 * the IN list. For {1001→2002} on histroy that gives 1001, 2002, 1001, 1001, 2002, 1001.
	 */
	private Object[] buildUpdateArgs(String tableName) {
		Map<String, String> map = delegate.getReplaceMap();
		List<Object> args = new ArrayList<Object>();
		for (Entry<String, String> entry : map.entrySet()) {
			args.add(toSqlValue(entry.getKey()));
			args.add(toSqlValue(entry.getValue()));
		}
		if (Arrays.asList("Download", "BookNote", "chapterRecord", "histroy", "NdlInfo", "t_Users").contains(tableName)) {
			for (Entry<String, String> entry : map.entrySet()) {
				args.add(toSqlValue(entry.getKey()));
				args.add(toSqlValue(entry.getKey()));
				args.add(toSqlValue(entry.getValue()));
			}
		}
		for (Entry<String, String> entry : map.entrySet()) {
			args.add(toSqlValue(entry.getKey()));
		}
		return args.toArray();
	}

	private Object[] buildDeleteArgs() {
		List<Object> args = new ArrayList<Object>();
		for (String id : delegate.getDeleteIds()) {
			args.add(toSqlValue(id));
		}
		return args.toArray();
	}

	/**
	 * Passes numeric ids as Long, so " 42 " becomes 42L; anything Long.valueOf rejects, including
	 * null, is returned as given and untrimmed.
	 */
	private static Object toSqlValue(String value) {
		try {
			return Long.valueOf(value.trim());
		} catch (Exception e) {
			return value;
		}
	}
}
