/*
 * Runnable that calls MessageDatabase.hideUserNotification for a single id, then passes the
 * returned long with the request id to postLongCallback.
 */
package com.baidu.shucheng.ui.message.database;

import com.baidu.shucheng91.ActionCallback;

class LikeCountTask implements Runnable {
    final long id;
    final MessageDatabase database;
    final int requestId;
    final ActionCallback callback;

    LikeCountTask(MessageDatabase database, long id, int requestId, ActionCallback callback) {
        this.database = database;
        this.id = id;
        this.requestId = requestId;
        this.callback = callback;
    }

    @Override
    public void run(){
        // The result is not checked; postLongCallback receives it in every case.
        long count = database.hideUserNotification(id);
        MessageDatabase.postLongCallback(database, requestId, count, callback);
    }
}
