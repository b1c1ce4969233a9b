/*
 * Runnable that calls MessageDatabase.hideAnnouncement for a single id, then passes the returned
 * long with the request id to postLongCallback.
 */
package com.baidu.shucheng.ui.message.database;

import com.baidu.shucheng91.ActionCallback;

class FollowCountTask implements Runnable {
    final MessageDatabase database;
    final long id;
    final int requestId;
    final ActionCallback callback;

    FollowCountTask(MessageDatabase database, long id, int requestId, ActionCallback callback){
        this.database = database;
        this.id = id;
        this.requestId = requestId;
        this.callback = callback;
    }

    @Override
    public void run(){
        // The count is forwarded in every case, including zero.
        long count = database.hideAnnouncement(id);
        MessageDatabase.postLongCallback(database, requestId, count, callback);
    }
}
