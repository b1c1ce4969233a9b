/*
 * Runnable that calls MessageDatabase.countAnnouncements with a stored selection and its
 * arguments, then passes the returned count with the request id to postLongCallback.
 */
package com.baidu.shucheng.ui.message.database;

import com.baidu.shucheng91.ActionCallback;

class TagCountTask implements Runnable{
    final String selection;
    final String[] selectionArgs;
    final MessageDatabase database;
    final int requestId;
    final ActionCallback callback;

    TagCountTask(MessageDatabase database, String selection, String[] selectionArgs, int requestId, ActionCallback callback){
        this.database = database;
        this.selection = selection;
        this.selectionArgs = selectionArgs;
        this.requestId = requestId;
        this.callback = callback;
    }

    @Override
    public void run(){
        // The selection and its arguments reach the database unchanged; the task does no checking
        // of its own.
        long count = database.countAnnouncements(selection, selectionArgs);
        MessageDatabase.postLongCallback(database, requestId, count, callback);
    }
}
