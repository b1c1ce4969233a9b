/*
 * Runnable that delivers a count already computed to an ActionCallback by calling onResult with
 * the stored request id; it does no database work itself.
 */
package com.baidu.shucheng.ui.message.database;

import com.baidu.shucheng91.ActionCallback;

class NotifyCountTask implements Runnable {
    final long count;
    final MessageDatabase database;
    final int requestId;
    final ActionCallback callback;

    /**
     * Unlike the query tasks, the parameters come as database, callback, requestId and then count.
     */
    NotifyCountTask(MessageDatabase database, ActionCallback callback, int requestId, long count){
        this.database = database;
        this.callback = callback;
        this.requestId = requestId;
        this.count = count;
    }

    @Override
    public void run() {
        callback.onResult(requestId, count);
    }
}
