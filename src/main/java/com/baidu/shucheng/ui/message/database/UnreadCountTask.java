/*
 * Runnable that calls MessageDatabase.deleteMessageDetailByRowId for a single row id, then passes
 * the returned long with the request id to postLongCallback.
 */
package com.baidu.shucheng.ui.message.database;

import com.baidu.shucheng91.ActionCallback;

class UnreadCountTask implements Runnable {
    /**
     * Held as an int, whereas the single-id tasks in this package hold a long.
     */
    final int id;
    final MessageDatabase database;
    final int requestId;
    final ActionCallback callback;

    UnreadCountTask(MessageDatabase database, int id, int requestId, ActionCallback callback){
        this.database = database;
        this.id = id;
        this.requestId = requestId;
        this.callback = callback;
    }

    @Override
    public void run() {
        long count = database.deleteMessageDetailByRowId(id);
        MessageDatabase.postLongCallback(database, requestId, count, callback);
    }
}
