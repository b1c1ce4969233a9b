/*
 * Runnable that calls MessageDatabase.countMessageDetails with a stored selection, its arguments
 * and a groupBy value, then passes the returned count with the request id to postLongCallback.
 */
package com.baidu.shucheng.ui.message.database;

import com.baidu.shucheng91.ActionCallback;

class CountQueryTask implements Runnable {
    final MessageDatabase database;
    final String selection;
    final String[] selectionArgs;
    final String groupBy;
    final int requestId;
    final ActionCallback callback;

    CountQueryTask(MessageDatabase database, String selection, String[] selectionArgs, String groupBy, int requestId, ActionCallback callback){
        this.database = database;
        this.selection = selection;
        this.selectionArgs = selectionArgs;
        this.groupBy = groupBy;
        this.requestId = requestId;
        this.callback = callback;
    }

    @Override
    public void run() {
        // Unlike QueryCountTask, which always passes null as its third argument, this task
        // forwards the groupBy it was constructed with.
        long count = database.countMessageDetails(selection, selectionArgs, groupBy);
        MessageDatabase.postLongCallback(database, requestId, count, callback);
    }
}
