/*
 * Runnable that passes a list of row ids to MessageDatabase.deleteMessageDetailsByIds, then
 * forwards the returned long with the request id to postLongCallback.
 */
package com.baidu.shucheng.ui.message.database;

import com.baidu.shucheng91.ActionCallback;

import java.util.List;

class ListSizeTask implements Runnable {
    final MessageDatabase database;
    final List ids;
    final int requestId;
    final ActionCallback callback;

    ListSizeTask(MessageDatabase database, List rowIdList, int requestId, ActionCallback callback){
        this.database = database;
        // The constructor's rowIdList is kept under the name ids and is not copied.
        this.ids = rowIdList;
        this.requestId = requestId;
        this.callback = callback;
    }

    @Override
    public void run() {
        long count = database.deleteMessageDetailsByIds(ids);
        MessageDatabase.postLongCallback(database, requestId, count, callback);
    }
}
