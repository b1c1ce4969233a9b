/*
 * Runnable that calls MessageDatabase.hideUserMessagesByName for a stored name, then passes the
 * returned long with the request id to postLongCallback.
 */
package com.baidu.shucheng.ui.message.database;

import com.baidu.shucheng91.ActionCallback;

class MessageCountTask implements Runnable {
    final String name;
    final MessageDatabase database;
    final int requestId;
    final ActionCallback callback;

    MessageCountTask(MessageDatabase database, String name, int requestId, ActionCallback callback){
        this.database = database;
        this.name = name;
        this.requestId = requestId;
        this.callback = callback;
    }

    @Override
    public void run(){
        // The name is passed through unchanged, null included; the task does no checking.
        long count = database.hideUserMessagesByName(name);
        MessageDatabase.postLongCallback(database, requestId, count, callback);
    }
}
