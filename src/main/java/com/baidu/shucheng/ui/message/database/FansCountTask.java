/*
 * Runnable that passes a list of ids to MessageDatabase.deleteUserNotificationsByIds, then
 * forwards the returned long with the request id to postLongCallback.
 */
package com.baidu.shucheng.ui.message.database;

import com.baidu.shucheng91.ActionCallback;

import java.util.List;

class FansCountTask implements Runnable {
    /**
     * A raw List; its elements must be whatever deleteUserNotificationsByIds accepts.
     */
    final List ids;
    final MessageDatabase database;
    final int requestId;
    final ActionCallback callback;

    FansCountTask(MessageDatabase database, List ids, int requestId, ActionCallback callback){
        this.database = database;
        this.ids = ids;
        this.requestId = requestId;
        this.callback = callback;
    }

    @Override
    public void run(){
        long count = database.deleteUserNotificationsByIds(ids);
        MessageDatabase.postLongCallback(database, requestId, count, callback);
    }
}
