/*
 * Runnable that delivers a list already fetched to a ListCallback by calling onResult with the
 * stored request id; the database field is not read in run.
 */
package com.baidu.shucheng.ui.message.database;

import com.baidu.shucheng91.ListCallback;

import java.util.List;

class NotifyListTask implements Runnable {
    final ListCallback callback;
    final MessageDatabase database;
    final int requestId;
    final List list;

    /**
     * The parameters come as database, callback, requestId and then list, unlike the query tasks.
     */
    NotifyListTask(MessageDatabase database, ListCallback callback, int requestId, List list){
        this.database = database;
        this.callback = callback;
        this.requestId = requestId;
        this.list = list;
    }

    @Override
    public void run() {
        callback.onResult(requestId, list);
    }
}
