/*
 * Keeps one user's message data in its own SQLite file with four tables: conversations,
 * notifications, message details and announcements. Every public operation takes the same path: it
 * takes the shared lock if one exists, opens the database, runs its query or write, then in
 * finally closes the cursor and the database and releases the lock. Each call therefore opens and
 * closes its own connection. Reads turn rows into beans through static converters that copy only
 * the columns the cursor actually has. Each Async variant passes its arguments to TaskExecutor,
 * and the post helpers deliver callbacks on the stored Handler, which is the main thread's unless
 * another is given.
 */
package com.baidu.shucheng.ui.message.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.baidu.netprotocol.AnnouncementBean;
import com.baidu.netprotocol.MessageDetail;
import com.baidu.netprotocol.UserMessageBean;
import com.baidu.netprotocol.UserNotification;
import com.baidu.shucheng.common.TaskExecutor;
import com.baidu.shucheng.ui.message.MessageDetailComparator;
import com.baidu.shucheng.ui.message.UserMessageComparator;
import com.baidu.shucheng91.ActionCallback;
import com.baidu.shucheng91.ListCallback;
import com.baidu.shucheng91.LockManager;
import com.baidu.shucheng91.util.CommonUtils;
import com.nd.android.pandareaderlib.util.Logger;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.locks.Lock;

/**
 * Extends SQLiteOpenHelper at schema version 1, so onCreate builds all four tables the first time
 * a user's file is opened. Callers pick a table through the method they call; no method takes a
 * table name.
 */
public class MessageDatabase extends SQLiteOpenHelper {
  /**
   * Handler that the post helpers run callbacks on. It is never null after construction, because
   * initialize falls back to a main-looper Handler.
   */
  private Handler handler;
  /**
   * Lock obtained from LockManager under the file's base name. It is null when sync is false, and
   * then lockDatabase and unlockDatabase do nothing.
   */
  private Lock lock;

  /**
   * Synchronised by default: sync is true, so this instance asks LockManager for the lock keyed by
   * its file's base name.
   */
  public MessageDatabase(Context context, String userIdentify) {
    this(context, null, null, true, userIdentify);
  }

  /**
   * Lets the caller turn the shared lock off. With sync false, calls on this instance run without
   * any lock.
   */
  public MessageDatabase(Context context, boolean sync, String userIdentify) {
    this(context, null, null, sync, userIdentify);
  }

  /**
   * The file name is a fixed prefix plus userIdentify. For example, "42" gives message_system42.db
   * and a null identity gives message_system.db, so each user gets a separate database file.
   */
  public MessageDatabase(Context context, Handler handler, ThreadPoolExecutor executor, boolean sync,
      String userIdentify) {
    super(context, "message_system" + (userIdentify == null ? "" : userIdentify) + ".db", null, 1);
    // The lock key is the same name without ".db", so instances for one user ask LockManager for
    // the same key whatever Handler they were given.
    initialize(handler, executor, sync, "message_system" + (userIdentify == null ? "" : userIdentify));
  }

  private void initialize(Handler handler, ThreadPoolExecutor executor, boolean sync, String userIdentify) {
    // The parameter shadows the field, so this line replaces the argument and the field is set
    // from it on the last line. A null Handler becomes one on the main looper, so callbacks then
    // run on the UI thread.
    handler = handler != null ? handler : new Handler(Looper.getMainLooper());
    lock = sync ? LockManager.getInstance().getLock(userIdentify) : null;
    this.handler = handler;
  }

  /**
   * Uses CREATE TABLE IF NOT EXISTS for every table. Only user_notification_entity and
   * announcement_bean_entity make id the primary key, so the other two tables can hold several
   * rows with one id. Message detail rows are addressed by SQLite's implicit rowid for that
   * reason.
   */
  @Override
  public void onCreate(SQLiteDatabase db) {
    db.execSQL("CREATE TABLE IF NOT EXISTS user_message_entity(id LONG,user_id INTEGER,other_user_id "
        + "INTEGER,content VARCHAR,create_time VARCHAR,other_user_name VARCHAR,other_user_avatar VARCHAR,other_user_type "
        + "INTEGER,name VARCHAR,bubble INTEGER,is_delete INTEGER)");
    db.execSQL("CREATE TABLE IF NOT EXISTS user_notification_entity(id LONG PRIMARY KEY,"
        + "name VARCHAR,other_user_id INTEGER,other_user_name VARCHAR,other_user_avatar VARCHAR,other_user_type INTEGER,"
        + "flow_type INTEGER,user_id INTEGER,user_name VARCHAR,user_avatar VARCHAR,target_id INTEGER,target_type INTEGER,"
        + "target_content VARCHAR,target_link VARCHAR,action_type INTEGER,content VARCHAR,create_time VARCHAR,is_delete INTEGER)");
    db.execSQL("CREATE TABLE IF NOT EXISTS message_detail_entity(" + "id LONG,"
        + "name VARCHAR,user_id INTEGER,other_user_id INTEGER,other_user_name VARCHAR,other_user_avatar VARCHAR,other_user_type INTEGER,flow_type INTEGER,"
        + "content VARCHAR,create_time VARCHAR,is_delete INTEGER,send_status INTEGER )");
    db.execSQL("CREATE TABLE IF NOT EXISTS announcement_bean_entity(id LONG PRIMARY KEY,object_type INTEGER,object_id LONG,"
        + "object_title VARCHAR,object_subtitle VARCHAR,object_image VARCHAR,object_link VARCHAR,"
        + "content VARCHAR,create_time VARCHAR,name VARCHAR,other_user_id INTEGER,other_user_name VARCHAR,"
        + "other_user_avatar VARCHAR,other_user_type INTEGER,flow_type INTEGER,is_delete INTEGER)");
  }

  /**
   * The schema stays at version 1, and this body leaves existing tables as they are.
   */
  @Override
  public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

  }

  /**
   * Overriding with an empty body keeps SQLiteOpenHelper's default, which throws on a downgrade,
   * from running. A file carrying a newer version number is opened with its schema unchanged.
   */
  @Override
  public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {

  }


  /**
   * 查询会话信息
   */
  public List<UserMessageBean.UserMessage> queryUserMessages(final String selection,
      final String[] selectionArgs) {
    // Locals start as null so finally can tell what was actually opened. closeCursor and
    // closeDatabase skip nulls.
    SQLiteDatabase db = null;
    Cursor cursor = null;
    List<UserMessageBean.UserMessage> list = null;
    try {
      // The lock is taken before the database is opened and released last in finally, so the whole
      // open-query-close sequence runs while it is held.
      lockDatabase();
      db = getReadableDatabase();
      cursor = db.query("user_message_entity", null, selection, selectionArgs, null, null, null);
      // An empty result gives null, not an empty list, so every caller must check for null. The
      // list is sized to the row count up front.
      list =
          cursor != null && cursor.getCount() > 0 ? new ArrayList<UserMessageBean.UserMessage>(cursor.getCount()) : null;
      if (list != null) {
        while (cursor.moveToNext()) {
          list.add(cursorToUserMessage(cursor));
        }
        return list;
      }
    } catch (Exception e) {
      Logger.error(e);
    } finally {
      closeCursor(cursor);
      closeDatabase(db);
      unlockDatabase();
    }
    return list;
  }

  /**
   * Works like queryUserMessages but passes every clause through to SQLiteDatabase.query. The
   * columns argument limits what cursorToUserMessage can fill. For example, {"name","bubble"}
   * leaves every other field at the bean's default.
   */
  public List<UserMessageBean.UserMessage> queryUserMessagesWithColumns(final String[] columns, final String selection,
      final String[] selectionArgs, final String groupBy, final String having, final String orderBy, final String limit) {
    SQLiteDatabase db = null;
    Cursor cursor = null;
    List<UserMessageBean.UserMessage> list = null;
    try {
      lockDatabase();
      db = getReadableDatabase();
      cursor = db.query("user_message_entity", columns, selection, selectionArgs, groupBy, having, orderBy, limit);
      list =
          cursor != null && cursor.getCount() > 0 ? new ArrayList<UserMessageBean.UserMessage>(cursor.getCount()) : null;
      if (list != null) {
        while (cursor.moveToNext()) {
          list.add(cursorToUserMessage(cursor));
        }
        return list;
      }
    } catch (Exception e) {
      Logger.error(e);
    } finally {
      closeCursor(cursor);
      closeDatabase(db);
      unlockDatabase();
    }
    return list;
  }

  /**
   * Returns at once. The query arguments, the request code what and the callback are all handed to
   * a UserMessageTask run by TaskExecutor, off the calling thread.
   */
  public void queryUserMessagesAsync(final int what,final String[] columns, final String selection,
      final String[] selectionArgs, final String groupBy, final String having, final String orderBy, final String limit, ListCallback<UserMessageBean.UserMessage> callback) {
    TaskExecutor.execute(
        new UserMessageTask(this, columns, selection, selectionArgs, groupBy, having, orderBy, limit, what, callback));
  }

  /**
   * Returns the first stored row for that other user, or null when there is none. No orderBy is
   * given, so "first" is whatever order SQLite returns. Hidden rows (is_delete 1) are not filtered
   * out.
   */
  public UserMessageBean.UserMessage findUserMessageByOtherUserId(int otherUserId) {
    List<UserMessageBean.UserMessage> list = queryUserMessages("other_user_id=?", new String[] {otherUserId + ""});
    return list != null && list.size() > 0 ? list.get(0) : null;
  }

  /**
   * Returns the rowid from SQLiteDatabase.insert. That is -1 when SQLite reports an error, and the
   * method also returns -1 when an exception is caught. Nothing is checked for duplicates, since
   * user_message_entity has no key.
   */
  public long insertUserMessage(UserMessageBean.UserMessage message) {
    SQLiteDatabase db = null;
    try {
      lockDatabase();
      db = getWritableDatabase();
      return db.insert("user_message_entity", null, userMessageToValues(message));
    } catch (Exception e) {
      Logger.error(e);
    } finally {
      closeDatabase(db);
      unlockDatabase();
    }
    return -1;
  }

  /**
   * Hides every conversation row with that name and clears its unread bubble in one update. It
   * returns the number of rows changed, or -1 on exception. A null name becomes the string "null"
   * through concatenation, so it matches only rows literally named that.
   */
  public long hideUserMessagesByName(String name){
    SQLiteDatabase db = null;
    try {
      lockDatabase();
      db = getWritableDatabase();
      ContentValues values = new ContentValues(1);
      values.put("bubble", 0);
      values.put("is_delete", 1);
      return db.update("user_message_entity", values, "name=?", new String[] {name + ""});
    } catch (Exception e) {
      Logger.error(e);
    } finally {
      closeDatabase(db);
      unlockDatabase();
    }
    return -1;
  }

  /**
   * Asynchronous form. The name, request code and callback go to a MessageCountTask run by
   * TaskExecutor.
   */
  public void hideUserMessagesByNameAsync(final int requestId,final String name, ActionCallback callback) {
    TaskExecutor.execute(new MessageCountTask(this, name, requestId, callback));
  }

  /**
   * Matches on other_user_id, not name, and overwrites every column from the bean. All rows for
   * that other user therefore end up with identical values, including id and name. Returns the
   * rows changed, or -1.
   */
  public long updateUserMessage(UserMessageBean.UserMessage message) {
    SQLiteDatabase db = null;
    try {
      lockDatabase();
      db = getWritableDatabase();
      return db.update("user_message_entity", userMessageToValues(message), "other_user_id=?", new String[] {message.getOther_user_id() + ""});
    } catch (Exception e) {
      Logger.error(e);
    } finally {
      closeDatabase(db);
      unlockDatabase();
    }
    return -1;
  }

  /**
   * Clears only bubble and leaves is_delete untouched, so a visible conversation stays visible
   * with a zero count. The concatenation rule for a null name is the same as in
   * hideUserMessagesByName.
   */
  public long resetUserMessageBubble(String name) {
    SQLiteDatabase db = null;
    try {
      lockDatabase();
      db = getWritableDatabase();
      ContentValues values = new ContentValues(1);
      values.put("bubble", 0);
      return db.update("user_message_entity", values, "name=?", new String[] {name + ""});
    } catch (Exception e) {
      Logger.error(e);
    } finally {
      closeDatabase(db);
      unlockDatabase();
    }
    return -1;
  }

  /**
   * Asynchronous form. The work is handed to a NameCountTask with the same name, request code and
   * callback.
   */
  public void resetUserMessageBubbleAsync(final int requestId,final String name, ActionCallback callback) {
    TaskExecutor.execute(new NameCountTask(this, name, requestId, callback));
  }

  /**
   * Merges freshly received conversations (receivedList) into both the table and the caller's in-memory
   * currentList, matching rows by name. A stored match has its bubble added to the incoming one, is
   * un-hidden and is written back. An incoming conversation with no stored match is inserted. Both
   * lists are changed in place. Returns 1 on success and -1 on any exception, which rolls back
   * every write.
   */
  public long mergeUserMessages(List<UserMessageBean.UserMessage> currentList,
      List<UserMessageBean.UserMessage> receivedList) {
    SQLiteDatabase db = null;
    Cursor cursor = null;
    try {
      // Builds one "name=?" term per incoming item, joined with " or ". Three items give "name=?
      // or name=? or name=?" with three matching args. An empty receivedList gives an empty clause, so
      // the query reads every row, but nothing can match and nothing is written.
      String whereClause = "";
      // One argument slot per incoming item, filled in the same loop that appends the matching
      // "name=?" term, so clause and arguments always have equal counts.
      String[] selectionArgs = new String[receivedList.size()];
      for (int i = 0; i < receivedList.size(); i++) {
        if (i > 0) {
          whereClause += " or ";
        }
        whereClause += "name=?";
        selectionArgs[i] = receivedList.get(i).getName();
      }
      // The lock is taken only after the clause is built, because that step touches nothing but
      // receivedList.
      lockDatabase();
      db = getWritableDatabase();
      cursor = db.query("user_message_entity", null, whereClause, selectionArgs, null, null, null);
      List<UserMessageBean.UserMessage> list = new ArrayList<UserMessageBean.UserMessage>(cursor.getCount());
      if (cursor != null) {
        while (cursor.moveToNext()) {
          list.add(cursorToUserMessage(cursor));
        }
      }
      // insertList starts as a copy of receivedList, so removals below do not change the caller's
      // receivedList. The items themselves are shared, so the setters below do change objects the
      // caller holds.
      List<UserMessageBean.UserMessage> insertList = new ArrayList<UserMessageBean.UserMessage>(receivedList);
      List<UserMessageBean.UserMessage> updateList = new ArrayList<UserMessageBean.UserMessage>();
      for (int i = 0; i < list.size(); i++) {
        UserMessageBean.UserMessage storedMessage = list.get(i);
        // For each stored row, every incoming item with the same name is moved from insertList to
        // updateList. Once moved, an item cannot match a later stored row with the same name.
        for (int j = 0; j < insertList.size(); j++) {
          UserMessageBean.UserMessage incomingMessage = insertList.get(j);
          if (TextUtils.equals(storedMessage.getName(), incomingMessage.getName())) {
            incomingMessage.setIsDelete(0);
            // The merged count is stored plus incoming. For example, a stored bubble of 3 and an
            // incoming bubble of 2 give 5, and the merged item is also marked visible again
            // (is_delete 0).
            incomingMessage.setBubble(storedMessage.getBubble() + incomingMessage.getBubble());
            updateList.add(incomingMessage);
            // remove(j--) steps the index back so that the element shifted into slot j is examined
            // next instead of being skipped.
            insertList.remove(j--);
          }
        }
      }

      // Each updated conversation replaces the entry with the same name in currentList. If no entry has
      // that name, it is put at the front. An empty currentList simply receives it.
      for (int i = 0; i < updateList.size(); i++) {
        Logger.debug("xxxxxx", "i="+i);
        UserMessageBean.UserMessage message = updateList.get(i);
        // The size is read before the scan. Each branch breaks right after changing currentList,
        // so a stale bound is never used.
        int size = currentList.size();
        if(size != 0){
          for (int j = 0 ; j < size;j++){
            if(TextUtils.equals(currentList.get(j).getName(),message.getName())){
              currentList.set(j,message);
              break;
            }else if(j == currentList.size()-1){
              currentList.add(0,message);
              break;
            }
          }
        }else{
          currentList.add(message);
        }
      }
      // Conversations with no stored row are appended. The sort at the end decides their final
      // place. All changes to currentList happen before any write, and a later failure does not
      // undo them.
      currentList.addAll(insertList);
      // Inserts and updates share one transaction. If anything throws before
      // setTransactionSuccessful, endTransaction in finally rolls back every row written so far.
      db.beginTransaction();
      // One compiled statement is reused for every row, with clearBindings between rows. Strings
      // go through emptyIfNull because SQLiteStatement.bindString rejects null, so null text is
      // stored as an empty string here.
      SQLiteStatement stat = db.compileStatement(
          "INSERT INTO user_message_entity ( id, user_id, other_user_id, content, create_time, other_user_name, other_user_avatar, other_user_type, name, bubble, is_delete) VALUES ( ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)");
      int size = insertList.size();
      for (int idx = 0; idx < size; idx++) {
        UserMessageBean.UserMessage message = insertList.get(idx);
        stat.bindLong(1, message.getId());
        stat.bindLong(2, message.getUser_id());
        stat.bindLong(3, message.getOther_user_id());
        stat.bindString(4, emptyIfNull(message.getContent()));
        stat.bindString(5, emptyIfNull(message.getCreate_time()));
        stat.bindString(6, emptyIfNull(message.getOther_user_name()));
        stat.bindString(7, emptyIfNull(message.getOther_user_avatar()));
        stat.bindLong(8, message.getOther_user_type());
        stat.bindString(9,emptyIfNull(message.getName()));
        stat.bindLong(10,message.getBubble());
        stat.bindLong(11,message.getIsDelete());
        stat.executeInsert();
        stat.clearBindings();
      }
      // Updates match on name, so every stored row with that name receives the merged content, the
      // summed bubble and is_delete 0.
      for (UserMessageBean.UserMessage message:updateList) {
        Logger.debug("xxxxxx","update "+message.toString());
        db.update("user_message_entity", userMessageToValues(message), "name=?", new String[] {message.getName() + ""});
      }
      // The transaction is marked successful before the sort. The sort works only on currentList and
      // cannot affect what is committed.
      db.setTransactionSuccessful();
      // Sorting only when there are two or more entries skips trivially ordered lists. The order
      // comes from UserMessageComparator.
      if (currentList.size() > 1) {
        Collections.sort(currentList, new UserMessageComparator());
      }
    } catch (Exception e) {
      Logger.error(e);
      return -1;
    } finally {
      endTransaction(db);
      closeCursor(cursor);
      closeDatabase(db);
      unlockDatabase();
    }
    return 1;
  }

  /**
   * Asynchronous form. Both lists go to a ListPairCountTask, so the in-place changes to
   * currentList happen on the worker thread.
   */
  public void mergeUserMessagesAsync(final int requestId,List<UserMessageBean.UserMessage> currentList,
      List<UserMessageBean.UserMessage> receivedList, ActionCallback callback) {
    TaskExecutor.execute(new ListPairCountTask(this, currentList, receivedList, requestId, callback));
  }

  /**
   * Adds up bubble across the rows matching selection. A null selection sums the whole table. An
   * aggregate query yields one row, read with moveToNext. Returns 0 when the cursor has no row or
   * when an exception occurs.
   */
  public int sumUserMessageBubbles(String selection,
      String[] selectionArgs) {
    SQLiteDatabase db = null;
    Cursor cursor = null;
    try {
      lockDatabase();
      db = getReadableDatabase();
      cursor = db.query("user_message_entity", new String[] {"sum(bubble)"}, selection, selectionArgs, null, null, null);
      return cursor != null && cursor.moveToNext() ? cursor.getInt(0) : 0;
    } catch (Exception e) {
      Logger.error(e);
    } finally {
      closeCursor(cursor);
      closeDatabase(db);
      unlockDatabase();
    }
    return 0;
  }

  /**
   * Asynchronous form. The selection, arguments, request code and callback go to an
   * ArrayCountTask.
   */
  public void sumUserMessageBubblesAsync(final int requestId,final String selection,
      final String[] selectionArgs, ActionCallback callback) {
    TaskExecutor.execute(new ArrayCountTask(this, selection, selectionArgs, requestId, callback));
  }

  /**
   * Maps all eleven user_message_entity columns, and a null message gives null values. Unlike the
   * batch insert in mergeUserMessages, null strings here are stored as SQL NULL, not as empty
   * strings.
   */
  public static ContentValues userMessageToValues(UserMessageBean.UserMessage message) {
    ContentValues values = null;
    if (message != null) {
      values = new ContentValues();
      values.put("id", message.getId());
      values.put("user_id", message.getUser_id());
      values.put("other_user_id", message.getOther_user_id());
      values.put("content", message.getContent());
      values.put("create_time", message.getCreate_time());
      values.put("other_user_name", message.getOther_user_name());
      values.put("other_user_avatar", message.getOther_user_avatar());
      values.put("other_user_type", message.getOther_user_type());
      values.put("name", message.getName());
      values.put("bubble", message.getBubble());
      values.put("is_delete", message.getIsDelete());
    }
    return values;
  }

  /**
   * Reads the cursor's current row without moving it. Each field is set only if the cursor has a
   * column of that name, so a projection of just {"name"} gives a bean with only its name set.
   */
  public static UserMessageBean.UserMessage cursorToUserMessage(Cursor cursor) {
    UserMessageBean.UserMessage message = null;
    if (cursor != null) {
      message = new UserMessageBean.UserMessage();
      String[] columns = cursor.getColumnNames();
      List<String> columnList = new ArrayList<String>(Arrays.asList(columns));
      // remove returns true only when the column is present in the cursor, so getColumnIndex is
      // never asked for a missing column and never yields -1 here.
      if(columnList.remove("id")) {
        int columnIdx = cursor.getColumnIndex("id");
        message.setId(cursor.getLong(columnIdx));
      }
      if(columnList.remove("user_id")) {
        int columnIdx =  cursor.getColumnIndex("user_id");
        message.setUser_id(cursor.getInt(columnIdx));
      }
      if(columnList.remove("other_user_id")) {
        int columnIdx =  cursor.getColumnIndex("other_user_id");
        message.setOther_user_id(cursor.getInt(columnIdx));
      }
      if(columnList.remove("content")) {
        int columnIdx =  cursor.getColumnIndex("content");
        message.setContent(cursor.getString(columnIdx));
      }
      if(columnList.remove("create_time")) {
        int columnIdx =  cursor.getColumnIndex("create_time");
        message.setCreate_time(cursor.getString(columnIdx));
      }
      if(columnList.remove("other_user_name")) {
        int columnIdx =  cursor.getColumnIndex("other_user_name");
        message.setOther_user_name(cursor.getString(columnIdx));
      }
      if(columnList.remove("other_user_type")) {
        int columnIdx =  cursor.getColumnIndex("other_user_type");
        message.setOther_user_type(cursor.getInt(columnIdx));
      }
      if(columnList.remove("other_user_avatar")) {
        int columnIdx =  cursor.getColumnIndex("other_user_avatar");
        message.setOther_user_avatar(cursor.getString(columnIdx));
      }
      if(columnList.remove("name")) {
        int columnIdx =  cursor.getColumnIndex("name");
        message.setName(cursor.getString(columnIdx));
      }
      if(columnList.remove("bubble")) {
        int columnIdx =  cursor.getColumnIndex("bubble");
        message.setBubble(cursor.getInt(columnIdx));
      }
      if(columnList.remove("is_delete")) {
        int columnIdx =  cursor.getColumnIndex("is_delete");
        message.setIsDelete(cursor.getInt(columnIdx));
      }
    }
    return message;
  }

  /**
   * Notification counterpart of queryUserMessagesWithColumns, with the same rule that an empty
   * result is null. Rows become UserNotification beans through cursorToUserNotification.
   */
  public List<UserNotification> queryUserNotificationsWithColumns(final String[] columns,
      final String selection, final String[] selectionArgs,
      final String groupBy,final String having, final String orderBy,final String limit) {
    SQLiteDatabase db = null;
    Cursor cursor = null;
    List<UserNotification> list = null;
    try {
      lockDatabase();
      db = getReadableDatabase();
      cursor = db.query("user_notification_entity", columns, selection, selectionArgs, groupBy, having, orderBy, limit);
      list =
          cursor != null && cursor.getCount() > 0 ?
              new ArrayList<UserNotification>(cursor.getCount()) :
              null;
      if (list != null) {
        while (cursor.moveToNext()) {
          list.add(cursorToUserNotification(cursor));
        }
        return list;
      }
    } catch (Exception e) {
      Logger.error(e);
    } finally {
      closeCursor(cursor);
      closeDatabase(db);
      unlockDatabase();
    }
    return list;
  }

  /**
   * Asynchronous form. All query clauses, the request code and the callback go to a
   * NotificationTask.
   */
  public void queryUserNotificationsAsync(final int requestId,final String[] columns,
      final String selection, final String[] selectionArgs,
      final String groupBy,final String having, final String orderBy,final String limit,
      ListCallback<UserNotification> callback) {
    TaskExecutor.execute(
        new NotificationTask(this, columns, selection, selectionArgs, groupBy, having, orderBy, limit, requestId,callback));
  }

  /**
   * A null or empty list returns 0 without taking the lock or opening the database. Otherwise all
   * rows are inserted in one transaction and the list size is returned. Because id is the primary
   * key, a stored id makes executeInsert throw, the whole batch rolls back, and the result is -1.
   */
  public long insertUserNotifications(List<UserNotification> list) {
    SQLiteDatabase db = null;
    if (list != null && list.size() != 0) {
      try {
        lockDatabase();
        db = getWritableDatabase();
        db.beginTransaction();
        SQLiteStatement stat = db.compileStatement(
            "INSERT INTO user_notification_entity (id,name,other_user_id,other_user_name,other_user_avatar,other_user_type,flow_type,user_id,user_name,user_avatar,target_id,target_type,target_content,target_link,action_type,content,create_time,is_delete) VALUES ( ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)");
        int size = list.size();
        for (int i = 0; i < size; i++) {
          UserNotification notification = list.get(i);
          stat.bindLong(1,notification.getId());
          stat.bindString(2, emptyIfNull(notification.getName()));
          stat.bindLong(3, notification.getOther_user_id());
          stat.bindString(4, emptyIfNull(notification.getOther_user_name()));
          stat.bindString(5, emptyIfNull(notification.getOther_user_avatar()));
          stat.bindLong(6, notification.getOther_user_type());
          stat.bindLong(7, notification.getFlow_type());
          stat.bindLong(8, notification.getUser_id());
          stat.bindString(9, emptyIfNull(notification.getUser_name()));
          stat.bindString(10, emptyIfNull(notification.getUser_avatar()));
          stat.bindLong(11, notification.getTarget_id());
          stat.bindLong(12, notification.getTarget_type());
          stat.bindString(13, emptyIfNull(notification.getTarget_content()));
          stat.bindString(14, emptyIfNull(notification.getTarget_link()));
          stat.bindLong(15, notification.getAction_type());
          stat.bindString(16, emptyIfNull(notification.getContent()));
          stat.bindString(17, emptyIfNull(notification.getCreate_time()));
          stat.bindLong(18, notification.getIs_delete());
          stat.executeInsert();
          stat.clearBindings();
        }
        db.setTransactionSuccessful();
        return size;
      } catch (Exception e) {
        Logger.error(e);
        return -1;
      } finally {
        endTransaction(db);
        closeDatabase(db);
        unlockDatabase();
      }
    }
    return 0;
  }

  /**
   * Asynchronous form. The list, request code and callback go to a ReplyCountTask.
   */
  public void insertUserNotificationsAsync(final int requestId,final List<UserNotification> list,
      ActionCallback callback) {
    TaskExecutor.execute(new ReplyCountTask(this, list, requestId,callback));
  }

  // 软删除
  public long hideUserNotification(long idSource) {
    SQLiteDatabase db = null;
    try {
      lockDatabase();
      db = getWritableDatabase();
      ContentValues values = new ContentValues(1);
      values.put("is_delete", 1);
      return db.update("user_notification_entity", values, "id=?", new String[] {idSource + ""});
    } catch (Exception e) {
      Logger.error(e);
    } finally {
      closeDatabase(db);
      unlockDatabase();
    }
    return -1;
  }

  /**
   * Asynchronous form. The id, request code and callback go to a LikeCountTask.
   */
  public void hideUserNotificationAsync(final int requestId,final long idSource, ActionCallback callback) {
    TaskExecutor.execute(new LikeCountTask(this, idSource, requestId, callback));
  }

  // 硬删除
  public long deleteUserNotifications(String selection, String[] selectionArgs) {
    SQLiteDatabase db = null;
    try {
      lockDatabase();
      db = getWritableDatabase();
      return db.delete("user_notification_entity", selection, selectionArgs);
    } catch (Exception e) {
      Logger.error(e);
    } finally {
      closeDatabase(db);
      unlockDatabase();
    }
    return -1;
  }

  // 硬删除
  public long deleteUserNotificationsByIds(List<String> ids) {
    SQLiteDatabase db = null;
    try {
      lockDatabase();
      db = getWritableDatabase();
      db.beginTransaction();
      SQLiteStatement stat = db.compileStatement("DELETE FROM user_notification_entity WHERE id=?");
      if (ids != null && ids.size() > 0) {
        for (String id : ids) {
          stat.bindLong(1, CommonUtils.getConfigLong(id, 0L));
          stat.executeUpdateDelete();
          stat.clearBindings();
        }
      }
      db.setTransactionSuccessful();
      db.endTransaction();
    } catch (Exception e) {
      Logger.error(e);
      return -1;
    } finally {
      closeDatabase(db);
      unlockDatabase();
    }
    return 1;
  }

  /**
   * Asynchronous form. The id list, request code and callback go to a FansCountTask.
   */
  public void deleteUserNotificationsByIdsAsync(final int requestId,List<String> ids, ActionCallback callback) {
    TaskExecutor.execute(new FansCountTask(this, ids, requestId, callback));
  }

  /**
   * count(*) always yields one row, so moveToFirst reads the count directly. The orderBy argument
   * goes into the query but cannot change a single aggregate row. Returns 0 on exception.
   */
  public int countUserNotifications(String selection, String[] selectionArgs, String orderBy) {
    SQLiteDatabase db = null;
    Cursor cursor = null;
    try {
      lockDatabase();
      db = getReadableDatabase();
      cursor = db.query("user_notification_entity", new String[] {"count(*)"}, selection, selectionArgs, null, null,
          orderBy);
      return cursor != null && cursor.moveToFirst() ? cursor.getInt(0) : 0;
    } catch (Exception e) {
      Logger.error(e);
    } finally {
      closeCursor(cursor);
      closeDatabase(db);
      unlockDatabase();
    }
    return 0;
  }

  /**
   * Asynchronous form. The selection, arguments, request code and callback go to a QueryCountTask.
   */
  public void countUserNotificationsAsync(final int requestId,final String selection,
      final String[] selectionArgs, ActionCallback callback) {
    TaskExecutor.execute(new QueryCountTask(this, selection, selectionArgs, requestId, callback));
  }
  /**
   * 查询消息详情
   */
  public List<MessageDetail> queryMessageDetails(String selection,
      String[] selectionArgs) {
    SQLiteDatabase db = null;
    Cursor cursor = null;
    List<MessageDetail> list = null;
    try {
      lockDatabase();
      db = getReadableDatabase();
      cursor = db
          .query("message_detail_entity", new String[]{"rowid", "id","name","user_id", "other_user_id", "other_user_name", "other_user_avatar","other_user_type","flow_type",
          "content", "create_time","is_delete","send_status"}, selection, selectionArgs, null, null, null);
      list = cursor != null && cursor.getCount() > 0 ? new ArrayList<MessageDetail>(cursor.getCount())
          : null;
      if (list != null) {
        while (cursor.moveToNext()) {
          list.add(cursorToMessageDetail(cursor));
        }
        return list;
      }
    } catch (Exception e) {
      Logger.error(e);
    } finally {
      closeCursor(cursor);
      closeDatabase(db);
      unlockDatabase();
    }

    return list;
  }

  /**
   * Unlike queryMessageDetails, the rowid reaches the bean only if the caller lists "rowid" in
   * columns. A null columns argument selects every declared column, which does not include rowid.
   */
  public List<MessageDetail> queryMessageDetailsWithColumns(final String[] columns,String selection,
      String[] selectionArgs, final String groupBy,final String having,final String orderBy,final String limit) {
    SQLiteDatabase db = null;
    Cursor cursor = null;
    List<MessageDetail> list = null;
    try {
      lockDatabase();
      db = getReadableDatabase();
      cursor = db.query("message_detail_entity", columns, selection, selectionArgs, groupBy, having,orderBy,limit);
      list =
          cursor != null && cursor.getCount() > 0 ? new ArrayList<MessageDetail>(cursor.getCount()) : null;
      if (list != null) {
        while (cursor.moveToNext()) {
          list.add(cursorToMessageDetail(cursor));
        }
        return list;
      }
    } catch (Exception e) {
      Logger.error(e);
    } finally {
      closeCursor(cursor);
      closeDatabase(db);
      unlockDatabase();
    }

    return list;
  }

  /**
   * Asynchronous form. All clauses, the request code and the callback go to a MessageDetailTask.
   */
  public void queryMessageDetailsAsync(final int requestId,final String[] columns,String selection,
                                         String[] selectionArgs, final String groupBy,final String having,final String orderBy,final String limit,
                                         ListCallback<MessageDetail> callback) {
    TaskExecutor.execute(new MessageDetailTask(this, columns, selection, selectionArgs,groupBy, having,orderBy,limit, requestId, callback));
  }

  /**
   * Returns the new row's rowid, or -1. That value is what updateMessageDetail and
   * deleteMessageDetailByRowId expect later.
   */
  public long insertMessageDetail(MessageDetail detail) {
    SQLiteDatabase db = null;
    try {
      lockDatabase();
      db = getWritableDatabase();
      return db.insert("message_detail_entity", null, messageDetailToValues(detail));
    } catch (Exception e) {
      Logger.error(e);
    } finally {
      closeDatabase(db);
      unlockDatabase();
    }
    return -1;
  }

  /**
   * Merges received message details into the table and into currentList, matching by id. Unlike
   * mergeUserMessages, details already stored are left untouched and only unseen ids are inserted.
   * Example: stored ids 5 and 6 with incoming 6 and 7 inserts only 7. Returns 1 on success and -1
   * on failure, after rolling back.
   */
  public long mergeMessageDetails(List<MessageDetail> currentList, List<MessageDetail> receivedList) {
    SQLiteDatabase db = null;
    Cursor cursor = null;
    try {
      String whereClause = "";
      String[] selectionArgs = new String[receivedList.size()];
      for (int i = 0; i < receivedList.size(); i++) {
        if (i > 0) {
          whereClause += " or ";
        }
        whereClause += "id=?";
        // Ids are passed as strings, one "id=?" term each. The clause pattern is the same as in
        // mergeUserMessages.
        selectionArgs[i] = receivedList.get(i).getId() + "";
      }
      lockDatabase();
      db = getWritableDatabase();
      cursor = db
          .query("message_detail_entity", new String[]{"rowid", "id","name","user_id", "other_user_id", "other_user_name", "other_user_avatar","other_user_type","flow_type",
              "content", "create_time","is_delete","send_status"}, whereClause, selectionArgs, null, null, null);
      List<MessageDetail> inDBList = new ArrayList<MessageDetail>(cursor.getCount());
      if (cursor != null) {
        while (cursor.moveToNext()) {
          inDBList.add(cursorToMessageDetail(cursor));
        }
      }
      List<MessageDetail> insertList = new ArrayList<MessageDetail>(receivedList);
      for (int i = 0; i < inDBList.size(); i++) {
        MessageDetail storedDetail = inDBList.get(i);
        for (int j = 0; j < insertList.size(); j++) {
          MessageDetail incomingDetail = insertList.get(j);
          if (storedDetail.getId() == incomingDetail.getId()) {
            // remove(j--) revisits the slot the next item shifted into, so every incoming copy of
            // a stored id is dropped, not just the first.
            insertList.remove(j--);
          }
        }
      }

      // Only the newly inserted details are added to currentList. The sort below orders the whole list.
      currentList.addAll(insertList);

      // Only new ids are written, all in one transaction. Any throw before
      // setTransactionSuccessful rolls back the rows already inserted, although currentList has
      // already been extended.
      db.beginTransaction();
      SQLiteStatement stat = db.compileStatement(
          "INSERT INTO message_detail_entity (id,name,user_id,other_user_id,other_user_name,other_user_avatar,other_user_type,flow_type,content,create_time,is_delete,send_status)"
              + " VALUES ( ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)");
      int size = insertList.size();
      for (int idx = 0; idx < size; idx++) {
        MessageDetail detail = insertList.get(idx);
        stat.bindLong(1, detail.getId());
        stat.bindString(2, emptyIfNull(detail.getName()));
        stat.bindLong(3, detail.getUser_id());
        stat.bindLong(4, detail.getOther_user_id());
        stat.bindString(5, emptyIfNull(detail.getOther_user_name()));
        stat.bindString(6, emptyIfNull(detail.getOther_user_avatar()));
        stat.bindLong(7, detail.getOther_user_type());
        stat.bindLong(8, detail.getFlow_type());
        stat.bindString(9, emptyIfNull(detail.getContent()));
        stat.bindString(10, emptyIfNull(detail.getCreate_time()));
        stat.bindLong(11, detail.getIs_delete());
        stat.bindLong(12, detail.getSend_status());
        stat.executeInsert();
        stat.clearBindings();
      }
      // Success is marked before the sort. MessageDetailComparator only reorders the caller's list
      // and does not affect what is committed.
      db.setTransactionSuccessful();
      if (currentList.size() > 1) {
        Collections.sort(currentList, new MessageDetailComparator());
      }
    } catch (Exception e) {
      Logger.error(e);
      return -1;
    } finally {
      endTransaction(db);
      closeCursor(cursor);
      closeDatabase(db);
      unlockDatabase();
    }
    return 1;
  }

  /**
   * The id here is SQLite's rowid, not the id column. Every column, including id, is overwritten
   * from the bean, while the rowid itself stays the same. Returns the rows changed, or -1.
   */
  public long updateMessageDetail(long id, MessageDetail messageDetail) {
    SQLiteDatabase db = null;
    try {
      lockDatabase();
      db = getWritableDatabase();
      return db.update("message_detail_entity", messageDetailToValues(messageDetail), "rowid=?", new String[] {id + ""});
    } catch (Exception e) {
      Logger.error(e);
    } finally {
      closeDatabase(db);
      unlockDatabase();
    }
    return -1;
  }

  /**
   * Asynchronous form. Both lists go to a ListCountTask, so currentList is changed on the worker
   * thread.
   */
  public void mergeMessageDetailsAsync(final int requestId,List<MessageDetail> currentList, List<MessageDetail> receivedList,
      ActionCallback callback) {
    TaskExecutor.execute(new ListCountTask(this, currentList, receivedList, requestId, callback));
  }

  /**
   * Removes message details matching the clause and returns the count removed. A null selection
   * clears the table.
   */
  public long deleteMessageDetails(String selection, String[] selectionArgs) {
    SQLiteDatabase db = null;
    try {
      lockDatabase();
      db = getWritableDatabase();
      return db.delete("message_detail_entity", selection, selectionArgs);
    } catch (Exception e) {
      Logger.error(e);
    } finally {
      closeDatabase(db);
      unlockDatabase();
    }
    return -1;
  }

  /**
   * Deletes exactly one row at most, since rowid is unique, and returns 1 or 0, or -1 on
   * exception.
   */
  public long deleteMessageDetailByRowId(int id) {
    SQLiteDatabase db = null;
    try {
      lockDatabase();
      db = getWritableDatabase();
      return db.delete("message_detail_entity", "rowid=?", new String[] {id + ""});
    } catch (Exception e) {
      Logger.error(e);
    } finally {
      closeDatabase(db);
      unlockDatabase();
    }
    return -1;
  }

  /**
   * Asynchronous form. The rowid, request code and callback go to an UnreadCountTask.
   */
  public void deleteMessageDetailByRowIdAsync(final int requestId,int id, ActionCallback callback) {
    TaskExecutor.execute(new UnreadCountTask(this, id, requestId, callback));
  }

  // 硬删除
  public long deleteMessageDetailsByIds(List<String> ids) {
    SQLiteDatabase db = null;
    try {
      lockDatabase();
      db = getWritableDatabase();
      db.beginTransaction();
      SQLiteStatement stat = db.compileStatement("DELETE FROM message_detail_entity WHERE id=? and is_delete=?");
      if (ids != null && ids.size() > 0) {
        for (String id : ids) {
          stat.bindLong(1, CommonUtils.getConfigLong(id, 0L));
          stat.bindString(2,"1");
          stat.executeUpdateDelete();
          stat.clearBindings();
        }
      }
      db.setTransactionSuccessful();
      db.endTransaction();
    } catch (Exception e) {
      Logger.error(e);
      return -1;
    } finally {
      closeDatabase(db);
      unlockDatabase();
    }
    return 1;
  }

  /**
   * Asynchronous form. The id list, request code and callback go to a ListSizeTask.
   */
  public void deleteMessageDetailsByIdsAsync(final int requestId,List<String> ids, ActionCallback callback) {
    TaskExecutor.execute(new ListSizeTask(this, ids, requestId, callback));
  }

  /**
   * Matches id and create_time together, because message_detail_entity has no unique id.
   * create_time is compared as the stored string, so it must match character for character.
   */
  public long hideMessageDetail(long id, String createTime) {
    SQLiteDatabase db = null;
    try {
      lockDatabase();
      db = getWritableDatabase();
      ContentValues values = new ContentValues(1);
      values.put("is_delete", 1);
      return db.update("message_detail_entity", values, "id=? and create_time=?", new String[] {id + "", createTime});
    } catch (Exception e) {
      Logger.error(e);
    } finally {
      closeDatabase(db);
      unlockDatabase();
    }
    return -1;
  }

  /**
   * Asynchronous form. The id, timestamp, request code and callback go to a ContactCountTask.
   */
  public void hideMessageDetailAsync(final int requestId,long idSource, String createTime, ActionCallback callback) {
    TaskExecutor.execute(new ContactCountTask(this, idSource, createTime, requestId, callback));
  }

  /**
   * Same single-row count(*) pattern as countUserNotifications, run against message_detail_entity.
   * Returns 0 when the cursor is empty or a query fails.
   */
  public int countMessageDetails(String selection, String[] selectionArgs, String orderBy) {
    SQLiteDatabase db = null;
    Cursor cursor = null;
    try {
      lockDatabase();
      db = getReadableDatabase();
      cursor = db.query("message_detail_entity", new String[] {"count(*)"}, selection, selectionArgs, null, null, orderBy);
      return cursor != null && cursor.moveToFirst() ? cursor.getInt(0) : 0;
    } catch (Exception e) {
      Logger.error(e);
    } finally {
      closeCursor(cursor);
      closeDatabase(db);
      unlockDatabase();
    }
    return 0;
  }

  /**
   * Asynchronous form. Unlike countUserNotificationsAsync, this passes orderBy on to its
   * CountQueryTask.
   */
  public void countMessageDetailsAsync(final int requestId,final String selection,
      final String[] selectionArgs,final String orderBy, ActionCallback callback) {
    TaskExecutor.execute(new CountQueryTask(this, selection, selectionArgs, orderBy, requestId, callback));
  }

  /**
   * Maps the twelve declared columns. rowid is not among them, so updating from these values never
   * changes the row's rowid. A null detail gives null.
   */
  public static ContentValues messageDetailToValues(MessageDetail detail) {
    ContentValues values = null;
    if (detail != null) {
      values = new ContentValues();
      values.put("id", detail.getId());
      values.put("name",detail.getName());
      values.put("user_id", detail.getUser_id());
      values.put("other_user_id", detail.getOther_user_id());
      values.put("other_user_name", detail.getOther_user_name());
      values.put("other_user_avatar", detail.getOther_user_avatar());
      values.put("other_user_type", detail.getOther_user_type());
      values.put("flow_type", detail.getFlow_type());
      values.put("content", detail.getContent());
      values.put("create_time", detail.getCreate_time());
      values.put("is_delete",detail.getIs_delete());
      values.put("send_status",detail.getSend_status());
    }
    return values;
  }

  /**
   * Each getColumnIndexOrThrow is guarded by the presence check, so absent columns are skipped
   * rather than raising. rowid is read with getInt and stored on the bean when present.
   */
  public static MessageDetail cursorToMessageDetail(Cursor cursor) {
    MessageDetail detail = null;
    if (cursor != null) {
      detail = new MessageDetail();
      String[] columns = cursor.getColumnNames();
      List<String> columnList = new ArrayList<String>(Arrays.asList(columns));
      if(columnList.remove("rowid")) {
        detail.setRowid(cursor.getInt(cursor.getColumnIndexOrThrow("rowid")));
      }
      if(columnList.remove("id")) {
        detail.setId(cursor.getLong(cursor.getColumnIndexOrThrow("id")));
      }
      if(columnList.remove("name")) {
        detail.setName(cursor.getString(cursor.getColumnIndexOrThrow("name")));
      }
      if(columnList.remove("user_id")) {
        detail.setUser_id(cursor.getInt(cursor.getColumnIndexOrThrow("user_id")));
      }
      if(columnList.remove("other_user_id")) {
        detail.setOther_user_id(cursor.getInt(cursor.getColumnIndexOrThrow("other_user_id")));
      }
      if(columnList.remove("other_user_name")) {
        detail.setOther_user_name(cursor.getString(cursor.getColumnIndexOrThrow("other_user_name")));
      }
      if(columnList.remove("other_user_avatar")) {
        detail.setOther_user_avatar(cursor.getString(cursor.getColumnIndexOrThrow("other_user_avatar")));
      }
      if(columnList.remove("other_user_type")) {
        detail.setOther_user_type(cursor.getInt(cursor.getColumnIndexOrThrow("other_user_type")));
      }
      if(columnList.remove("flow_type")) {
        detail.setFlow_type(cursor.getInt(cursor.getColumnIndexOrThrow("flow_type")));
      }
      if(columnList.remove("content")) {
        detail.setContent(cursor.getString(cursor.getColumnIndexOrThrow("content")));
      }
      if(columnList.remove("create_time")) {
        detail.setCreate_time(cursor.getString(cursor.getColumnIndexOrThrow("create_time")));
      }
      if(columnList.remove("is_delete")) {
        detail.setIs_delete(cursor.getInt(cursor.getColumnIndexOrThrow("is_delete")));
      }
      if(columnList.remove("send_status")) {
        detail.setSend_status(cursor.getInt(cursor.getColumnIndexOrThrow("send_status")));
      }
    }
    return detail;
  }

  /**
   * Announcement counterpart of the other WithColumns queries: every clause passes through, and an
   * empty result is null.
   */
  public List<AnnouncementBean> queryAnnouncements(final String[] columns,final String selection,
                                                   final String[] selectionArgs, final String groupBy,
                                                   final String having, final String orderBy, final String limit) {
    SQLiteDatabase db = null;
    Cursor cursor = null;
    List<AnnouncementBean> list = null;
    try {
      lockDatabase();
      db = getReadableDatabase();
      cursor = db.query("announcement_bean_entity", columns,selection,selectionArgs,groupBy,having,orderBy,limit);
      list = cursor != null && cursor.getCount() > 0 ? new ArrayList<AnnouncementBean>(cursor.getCount())
              : null;
      if (list != null) {
        while (cursor.moveToNext()) {
          list.add(cursorToAnnouncement(cursor));
        }
        return list;
      }
    } catch (Exception e) {
      Logger.error(e);
    } finally {
      closeCursor(cursor);
      closeDatabase(db);
      unlockDatabase();
    }

    return list;
  }

  /**
   * Asynchronous form. All clauses, the request code and the callback go to an AnnouncementTask.
   */
  public void queryAnnouncementsAsync(final int requestId,final String[] columns,
                                      final String selection,
                                      final String[] selectionArgs, final String groupBy,
                                      final String having, final String orderBy, final String limit,
                                      ListCallback<AnnouncementBean> callback) {
    TaskExecutor.execute(
            new AnnouncementTask(this, columns, selection, selectionArgs, groupBy,
                    having, orderBy, limit, requestId, callback));
  }

  /**
   * id is the primary key, and SQLiteDatabase.insert reports a duplicate id by returning -1 rather
   * than throwing.
   */
  public long insertAnnouncement(AnnouncementBean bean) {
    SQLiteDatabase db = null;
    try {
      lockDatabase();
      db = getWritableDatabase();
      return db.insert("announcement_bean_entity", null, announcementToValues(bean));
    } catch (Exception e) {
      Logger.error(e);
    } finally {
      closeDatabase(db);
      unlockDatabase();
    }
    return -1;
  }

  /**
   * Returns 0 for a null or empty list before touching the lock. Otherwise it returns the list
   * size. A duplicate id makes executeInsert throw, which rolls back the whole batch and returns
   * -1.
   */
  public long insertAnnouncements(List<AnnouncementBean> list) {
    SQLiteDatabase db = null;
    if (list == null || list.size() == 0) { return 0;}
    try {
      lockDatabase();
      db = getWritableDatabase();
      db.beginTransaction();
      SQLiteStatement stat = db.compileStatement("INSERT INTO announcement_bean_entity (id,object_type,object_id,object_title,object_subtitle,object_image,object_link,content,create_time,name,other_user_id,other_user_name,other_user_avatar,other_user_type,flow_type,is_delete) VALUES ( ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)");
      int size = list.size();
      for (int i=0; i<size;i++) {
        AnnouncementBean bean = list.get(i);
        stat.bindLong(1,bean.getId());
        stat.bindLong(2, bean.getObject_type());
        stat.bindLong(3, bean.getObject_id());
        stat.bindString(4, emptyIfNull(bean.getObject_title()));
        stat.bindString(5,emptyIfNull(bean.getObject_subtitle()));
        stat.bindString(6,emptyIfNull(bean.getObject_image()));
        stat.bindString(7, emptyIfNull(bean.getObject_link()));
        stat.bindString(8, emptyIfNull(bean.getContent()));
        stat.bindString(9,emptyIfNull(bean.getCreate_time()));
        stat.bindString(10,emptyIfNull(bean.getName()));
        stat.bindLong(11,bean.getOther_user_id());
        stat.bindString(12, emptyIfNull(bean.getOther_user_name()));
        stat.bindString(13, emptyIfNull(bean.getOther_user_avatar()));
        stat.bindLong(14, bean.getOther_user_type());
        stat.bindLong(15,bean.getFlow_type());
        stat.bindLong(16,bean.getIs_delete());
        stat.executeInsert();
        stat.clearBindings();
      }
      db.setTransactionSuccessful();
      return size;
    } catch (Exception e) {
      Logger.error(e);
      return -1;
    } finally {
      endTransaction(db);
      closeDatabase(db);
      unlockDatabase();
    }
  }

  /**
   * Asynchronous form. The list, request code and callback go to a ListTotalTask.
   */
  public void insertAnnouncementsAsync(final int requestId,final List<AnnouncementBean> list,
                                       ActionCallback callback) {
    TaskExecutor.execute(new ListTotalTask(this, list, requestId,callback));
  }

  /**
   * Removes announcements matching the clause and returns the count. A null selection clears the
   * table.
   */
  public long deleteAnnouncements(String selection, String[] selectionArgs) {
    SQLiteDatabase db = null;
    try {
      lockDatabase();
      db = getWritableDatabase();
      return db.delete("announcement_bean_entity", selection, selectionArgs);
    } catch (Exception e) {
      Logger.error(e);
    } finally {
      closeDatabase(db);
      unlockDatabase();
    }
    return -1;
  }

  /**
   * Unlike deleteMessageDetailsByIds, there is no is_delete condition, so listed ids are removed
   * whether hidden or not. Returns 1 on success, not a row count.
   */
  public long deleteAnnouncementsByIds(List<String> ids) {
    SQLiteDatabase db = null;
    try {
      lockDatabase();
      db = getWritableDatabase();
      db.beginTransaction();
      SQLiteStatement stat = db.compileStatement("DELETE FROM announcement_bean_entity WHERE id=?");
      if (ids != null && ids.size() > 0) {
        for (String id : ids) {
          stat.bindLong(1, CommonUtils.getConfigLong(id, 0L));
          stat.executeUpdateDelete();
          stat.clearBindings();
        }
      }
      db.setTransactionSuccessful();
      db.endTransaction();
    } catch (Exception e) {
      Logger.error(e);
      return -1;
    } finally {
      closeDatabase(db);
      unlockDatabase();
    }
    return 1;
  }

  /**
   * Asynchronous form. The id list, request code and callback go to a ListUnreadTask.
   */
  public void deleteAnnouncementsByIdsAsync(final int requestId,List<String> ids, ActionCallback callback) {
    TaskExecutor.execute(new ListUnreadTask(this, ids, requestId, callback));
  }

  /**
   * Sets is_delete to 1 on the single row with that id, which is the primary key. Returns 1 or 0,
   * or -1 on exception.
   */
  public long hideAnnouncement(long idSource) {
    SQLiteDatabase db = null;
    try {
      lockDatabase();
      db = getWritableDatabase();
      ContentValues values = new ContentValues(1);
      values.put("is_delete", 1);
      return db.update("announcement_bean_entity", values, "id=?", new String[] {idSource + ""});
    } catch (Exception e) {
      Logger.error(e);
    } finally {
      closeDatabase(db);
      unlockDatabase();
    }
    return -1;
  }

  /**
   * Asynchronous form. The id, request code and callback go to a FollowCountTask.
   */
  public void hideAnnouncementAsync(final int requestId,final long idSource,
                                    ActionCallback callback) {
    TaskExecutor.execute(new FollowCountTask(this, idSource, requestId, callback));
  }

  /**
   * Single-row count(*) over announcement_bean_entity. There is no orderBy parameter here, unlike
   * the other two count methods.
   */
  public int countAnnouncements(String selection, String[] selectionArgs) {
    SQLiteDatabase db = null;
    Cursor cursor = null;
    try {
      lockDatabase();
      db = getReadableDatabase();
      cursor = db.query("announcement_bean_entity", new String[]{"count(*)"}, selection, selectionArgs, null, null, null);
      return cursor != null && cursor.moveToFirst() ? cursor.getInt(0) : 0;
    } catch (Exception e) {
      Logger.error(e);
    } finally {
      closeCursor(cursor);
      closeDatabase(db);
      unlockDatabase();
    }
    return 0;
  }

  /**
   * Asynchronous form. The selection, arguments, request code and callback go to a TagCountTask.
   */
  public void countAnnouncementsAsync(final int requestId, final String selection,
                                         final String[] selectionArgs, ActionCallback callback) {
    TaskExecutor.execute(new TagCountTask(this, selection, selectionArgs, requestId, callback));
  }
  /**
   * Maps all sixteen announcement columns. Null strings stay null here and are stored as SQL NULL,
   * unlike the empty strings the batch insert writes.
   */
  public static ContentValues announcementToValues(AnnouncementBean bean) {
    ContentValues values = null;
    if (bean != null) {
      values = new ContentValues();
      values.put("id", bean.getId());
      values.put("object_type", bean.getObject_type());
      values.put("object_id", bean.getObject_id());
      values.put("object_title", bean.getObject_title());
      values.put("object_subtitle",bean.getObject_subtitle());
      values.put("object_image",bean.getObject_image());
      values.put("object_link", bean.getObject_link());
      values.put("content", bean.getContent());
      values.put("create_time", bean.getCreate_time());
      values.put("name", bean.getName());
      values.put("other_user_id", bean.getOther_user_id());
      values.put("other_user_name", bean.getOther_user_name());
      values.put("other_user_avatar", bean.getOther_user_avatar());
      values.put("other_user_type", bean.getOther_user_type());
      values.put("flow_type", bean.getFlow_type());
      values.put("is_delete", bean.getIs_delete());
    }
    return values;
  }

  /**
   * Same presence-checked copying as the other converters, reading the cursor's current row.
   * object_id is read as a long and other_user_id as an int.
   */
  public static AnnouncementBean cursorToAnnouncement(Cursor cursor) {
    AnnouncementBean bean = null;
    if (cursor != null) {
      bean = new AnnouncementBean();
      String[] columns = cursor.getColumnNames();
      List<String> columnList = new ArrayList<String>(Arrays.asList(columns));
      if (columnList.remove("id")) {
        bean.setId(cursor.getLong(cursor.getColumnIndexOrThrow("id")));
      }
      if (columnList.remove("object_type")) {
        bean.setObject_type(cursor.getInt(cursor.getColumnIndexOrThrow("object_type")));
      }
      if (columnList.remove("object_id")) {
        bean.setObject_id(cursor.getLong(cursor.getColumnIndexOrThrow("object_id")));
      }
      if (columnList.remove("object_title")) {
        bean.setObject_title(cursor.getString(cursor.getColumnIndexOrThrow("object_title")));
      }
      if (columnList.remove("object_subtitle")) {
        bean.setObject_subtitle(cursor.getString(cursor.getColumnIndexOrThrow("object_subtitle")));
      }
      if (columnList.remove("object_image")) {
        bean.setObject_image(cursor.getString(cursor.getColumnIndexOrThrow("object_image")));
      }
      if (columnList.remove("object_link")) {
        bean.setObject_link(cursor.getString(cursor.getColumnIndexOrThrow("object_link")));
      }
      if (columnList.remove("content")) {
        bean.setContent(cursor.getString(cursor.getColumnIndexOrThrow("content")));
      }
      if (columnList.remove("create_time")) {
        bean.setCreate_time(cursor.getString(cursor.getColumnIndexOrThrow("create_time")));
      }
      if (columnList.remove("name")) {
        bean.setName(cursor.getString(cursor.getColumnIndexOrThrow("name")));
      }
      if (columnList.remove("other_user_id")) {
        bean.setOther_user_id(cursor.getInt(cursor.getColumnIndexOrThrow("other_user_id")));
      }
      if (columnList.remove("other_user_name")) {
        bean.setOther_user_name(cursor.getString(cursor.getColumnIndexOrThrow("other_user_name")));
      }
      if (columnList.remove("other_user_avatar")) {
        bean.setOther_user_avatar(cursor.getString(cursor.getColumnIndexOrThrow("other_user_avatar")));
      }
      if (columnList.remove("other_user_type")) {
        bean.setOther_user_type(cursor.getInt(cursor.getColumnIndexOrThrow("other_user_type")));
      }
      if (columnList.remove("flow_type")) {
        bean.setFlow_type(cursor.getInt(cursor.getColumnIndexOrThrow("flow_type")));
      }
      if (columnList.remove("is_delete")) {
        bean.setIs_delete(cursor.getInt(cursor.getColumnIndexOrThrow("is_delete")));
      }
    }
    return bean;
  }

  /**
   * Copies only the columns the cursor has. target_id is read with getInt, although
   * insertUserNotifications binds it with bindLong.
   */
  public static UserNotification cursorToUserNotification(Cursor cursor) {
    UserNotification bean = null;
    if (cursor != null) {
      bean = new UserNotification();
      String[] columns = cursor.getColumnNames();
      List<String> columnList = new ArrayList<String>(Arrays.asList(columns));
      if (columnList.remove("id")) {
        bean.setId(cursor.getLong(cursor.getColumnIndexOrThrow("id")));
      }
      if (columnList.remove("name")) {
        bean.setName(cursor.getString(cursor.getColumnIndexOrThrow("name")));
      }
      if (columnList.remove("other_user_id")) {
        bean.setOther_user_id(cursor.getInt(cursor.getColumnIndexOrThrow("other_user_id")));
      }
      if (columnList.remove("other_user_name")) {
        bean.setOther_user_name(cursor.getString(cursor.getColumnIndexOrThrow("other_user_name")));
      }
      if (columnList.remove("other_user_avatar")) {
        bean.setOther_user_avatar(cursor.getString(cursor.getColumnIndexOrThrow("other_user_avatar")));
      }
      if (columnList.remove("other_user_type")) {
        bean.setOther_user_type(cursor.getInt(cursor.getColumnIndexOrThrow("other_user_type")));
      }
      if (columnList.remove("flow_type")) {
        bean.setFlow_type(cursor.getInt(cursor.getColumnIndexOrThrow("flow_type")));
      }
      if (columnList.remove("user_id")) {
        bean.setUser_id(cursor.getInt(cursor.getColumnIndexOrThrow("user_id")));
      }
      if (columnList.remove("user_name")) {
        bean.setUser_name(cursor.getString(cursor.getColumnIndexOrThrow("user_name")));
      }
      if (columnList.remove("user_avatar")) {
        bean.setUser_avatar(cursor.getString(cursor.getColumnIndexOrThrow("user_avatar")));
      }
      if (columnList.remove("target_id")) {
        bean.setTarget_id(cursor.getInt(cursor.getColumnIndexOrThrow("target_id")));
      }
      if (columnList.remove("target_type")) {
        bean.setTarget_type(cursor.getInt(cursor.getColumnIndexOrThrow("target_type")));
      }
      if (columnList.remove("target_content")) {
        bean.setTarget_content(cursor.getString(cursor.getColumnIndexOrThrow("target_content")));
      }
      if (columnList.remove("target_link")) {
        bean.setTarget_link(cursor.getString(cursor.getColumnIndexOrThrow("target_link")));
      }
      if (columnList.remove("action_type")) {
        bean.setAction_type(cursor.getInt(cursor.getColumnIndexOrThrow("action_type")));
      }
      if (columnList.remove("content")) {
        bean.setContent(cursor.getString(cursor.getColumnIndexOrThrow("content")));
      }
      if (columnList.remove("create_time")) {
        bean.setCreate_time(cursor.getString(cursor.getColumnIndexOrThrow("create_time")));
      }
      if (columnList.remove("is_delete")) {
        bean.setIs_delete(cursor.getInt(cursor.getColumnIndexOrThrow("is_delete")));
      }
    }
    return bean;
  }

  /**
   * A null callback means nothing is posted. Otherwise a NotifyListTask carrying the request id
   * and list is queued on handler, so the callback runs later on that handler's thread, not on the
   * caller's.
   */
  private <T> void postListCallback(int requestId, List<T> list, ListCallback<T> callback) {
    if (callback != null)
      handler.post(new NotifyListTask(this, callback, requestId, list));
  }

  /**
   * Static form that takes the instance, so code holding a MessageDatabase reference can reach the
   * private method and its handler.
   */
  static <T> void postListCallback(MessageDatabase database, int requestId, List<T> list, ListCallback<T> callback) {
    database.postListCallback(requestId, list, callback);
  }

  /**
   * Static counterpart for numeric results, forwarding to the private instance method.
   */
  static void postLongCallback(MessageDatabase database, int requestId, long result, ActionCallback callback) {
    database.postLongCallback(requestId, result, callback);
  }

  /**
   * Posts a NotifyCountTask with the numeric result on handler. With a null callback nothing is
   * posted.
   */
  private void postLongCallback(int requestId, long result, ActionCallback callback) {
    if (callback != null) handler.post(new NotifyCountTask(this, callback, requestId, result));
  }

  /**
   * The field is read once into a local, and a null lock means sync was off, so nothing is locked.
   */
  private void lockDatabase() {
    Lock isLock = lock;
    if (null != isLock) {
      try {
        isLock.lock();
      } catch (Exception e) {  }
    }
  }

  /**
   * Called last in every finally, after the cursor and database are closed. The next lock holder
   * therefore starts from a closed database.
   */
  private void unlockDatabase() {
    Lock isLock = lock;
    if (null != isLock) {
      try {
        isLock.unlock();
      } catch (Exception e) {  }
    }
  }

  /**
   * Errors are logged, so the finally blocks still close the database and release the lock.
   */
  private static void endTransaction(SQLiteDatabase db) {
    try {
      db.endTransaction();
    } catch (Exception e) {
      Logger.error(e);
    }
  }

  /**
   * Every operation closes the database after use, so the next call reopens it through
   * getReadableDatabase or getWritableDatabase. Anything thrown by close is logged.
   */
  public static void closeDatabase(SQLiteDatabase db) {
    if (db != null) {
      try {
        db.close();
      } catch (Throwable throwable) {
        Logger.error(throwable);
      }
    }
  }

  /**
   * Null-tolerant close used in each finally. Anything close throws is logged.
   */
  public static void closeCursor(Cursor cursor) {
    if (cursor != null) {
      try {
        cursor.close();
      } catch (Exception e) {
        Logger.error(e);
      }
    }
  }

  /**
   * bindString on SQLiteStatement rejects null, so every string bound in the batch inserts passes
   * through here. For example, a null avatar is stored as "".
   */
  private String emptyIfNull(String strSource) {
    return strSource == null ? "" : strSource;
  }
}
