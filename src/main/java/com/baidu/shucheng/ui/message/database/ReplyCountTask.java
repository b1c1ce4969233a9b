/*
 * Runnable that passes a list to MessageDatabase.insertUserNotifications, then forwards the
 * returned long with the request id to postLongCallback.
 */
package com.baidu.shucheng.ui.message.database;

import com.baidu.shucheng91.ActionCallback;

import java.util.List;

class ReplyCountTask implements Runnable {
    final List list;
    final MessageDatabase database;
    final int requestId;
    final ActionCallback callback;

    ReplyCountTask(MessageDatabase database, List list, int requestId, ActionCallback callback){
        this.database = database;
        this.list = list;
        this.requestId = requestId;
        this.callback = callback;
    }

    @Override
    public void run(){
        // The list is stored by reference, so changes made to it before run reach the insert.
        long count = database.insertUserNotifications(list);
        MessageDatabase.postLongCallback(database, requestId, count, callback);
    }
}
