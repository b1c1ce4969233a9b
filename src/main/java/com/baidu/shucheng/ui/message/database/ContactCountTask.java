/*
 * Runnable that calls MessageDatabase.hideMessageDetail with a stored id and singleTalk string,
 * then passes the returned long with the request id to postLongCallback.
 */
package com.baidu.shucheng.ui.message.database;

import com.baidu.shucheng91.ActionCallback;

class ContactCountTask implements Runnable {
    final long id;
    final String singleTalk;
    final MessageDatabase database;
    final int requestId;
    final ActionCallback callback;

    ContactCountTask(MessageDatabase database, long id, String singleTalk, int requestId, ActionCallback callback){
        this.database = database;
        this.id = id;
        this.singleTalk = singleTalk;
        this.requestId = requestId;
        this.callback = callback;
    }

    @Override
    public void run() {
        // The long returned by hideMessageDetail is forwarded without inspection.
        long count = database.hideMessageDetail(id, singleTalk);
        MessageDatabase.postLongCallback(database, requestId, count, callback);
    }
}
