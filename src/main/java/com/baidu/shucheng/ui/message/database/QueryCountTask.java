/*
 * Runnable that calls MessageDatabase.countUserNotifications with a stored selection and its
 * arguments, then passes the returned count with the request id to postLongCallback.
 */
package com.baidu.shucheng.ui.message.database;

import com.baidu.shucheng91.ActionCallback;

class QueryCountTask implements Runnable {
    final MessageDatabase database;
    final String selection;
    final String[] selectionArgs;
    final int requestId;
    final ActionCallback callback;

    QueryCountTask(MessageDatabase database, String selection, String[] selectionArgs, int requestId, ActionCallback callback){
        this.database = database;
        this.selection = selection;
        this.selectionArgs = selectionArgs;
        this.requestId = requestId;
        this.callback = callback;
    }

    @Override
    public void run() {
        // The third argument is always null here; the task has no field that could supply it.
        long count = database.countUserNotifications(selection, selectionArgs, null);
        MessageDatabase.postLongCallback(database, requestId, count, callback);
    }
}
