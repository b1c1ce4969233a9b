/*
 * Runnable that hands a current list and a received list to MessageDatabase.mergeUserMessages,
 * then forwards the returned long with the request id to postLongCallback.
 */
package com.baidu.shucheng.ui.message.database;

import com.baidu.shucheng91.ActionCallback;

import java.util.List;

class ListPairCountTask implements Runnable {
    final MessageDatabase database;
    final List currentList;
    final List receivedList;
    final int requestId;
    final ActionCallback callback;

    ListPairCountTask(MessageDatabase database, List currentList, List receivedList, int requestId, ActionCallback callback){
        this.database = database;
        this.currentList = currentList;
        this.receivedList = receivedList;
        this.requestId = requestId;
        this.callback = callback;
    }

    @Override
    public void run() {
        // Same shape as ListCountTask, but merges through mergeUserMessages instead of
        // mergeMessageDetails.
        long count = database.mergeUserMessages(currentList, receivedList);
        MessageDatabase.postLongCallback(database, requestId, count, callback);
    }
}
