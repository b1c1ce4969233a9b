/*
 * Runnable that hands a current list and a received list to MessageDatabase.mergeMessageDetails,
 * then forwards the returned long with the request id to postLongCallback.
 */
package com.baidu.shucheng.ui.message.database;

import com.baidu.shucheng91.ActionCallback;

import java.util.List;

class ListCountTask implements Runnable {
    final MessageDatabase database;
    final List currentList;
    final List receivedList;
    final int requestId;
    final ActionCallback callback;

    ListCountTask(MessageDatabase database, List currentList, List receivedList, int requestId, ActionCallback callback){
        this.database = database;
        this.currentList = currentList;
        this.receivedList = receivedList;
        this.requestId = requestId;
        this.callback = callback;
    }

    @Override
    public void run() {
        // Argument order matters: currentList goes first and receivedList second, matching the
        // constructor's order.
        long count = database.mergeMessageDetails(currentList, receivedList);
        MessageDatabase.postLongCallback(database, requestId, count, callback);
    }
}
