/*
 * Runnable that passes a list of ids to MessageDatabase.deleteAnnouncementsByIds, then forwards
 * the returned long with the request id to postLongCallback.
 */
package com.baidu.shucheng.ui.message.database;

import com.baidu.shucheng91.ActionCallback;

import java.util.List;

class ListUnreadTask implements Runnable {
    final MessageDatabase database;
    final List ids;
    final int requestId;
    final ActionCallback callback;

    ListUnreadTask(MessageDatabase database, List ids, int requestId, ActionCallback callback){
        this.database = database;
        this.ids = ids;
        this.requestId = requestId;
        this.callback = callback;
    }

    @Override
    public void run(){
        // The list is stored by reference, so its contents at run time are what gets deleted.
        long count = database.deleteAnnouncementsByIds(ids);
        MessageDatabase.postLongCallback(database, requestId, count, callback);
    }
}
