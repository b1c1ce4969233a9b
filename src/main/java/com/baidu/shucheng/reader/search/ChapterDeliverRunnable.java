/*
 * Runs on the loader's main-thread handler and passes one dequeued item to the listener; the
 * endItem sentinel, compared by identity, is reported through onStart instead of onItem.
 */
package com.baidu.shucheng.reader.search;

class ChapterDeliverRunnable implements Runnable {

    final ChapterDeliverTask task;
    final ChapterItem item;

    ChapterDeliverRunnable(ChapterDeliverTask task, ChapterItem item) {
        this.task = task;
        this.item = item;
    }

    @Override
    public void run() {
        if (item == ChapterLoader.endItem) {
            task.loader.listener.onStart();
        } else {
            task.loader.listener.onItem(item);
        }
    }

}
