/*
 * Delivery task that moves search hits from the bounded item queue to the main thread, at most
 * capacity items per run. take blocks while the queue is empty, so delivery keeps pace with
 * scanning. Reaching endItem sets loaded, after which notifyLoaded answers directly. The task
 * records its thread so that cancelThreads can interrupt it and notifyLoaded does not start a
 * second delivery.
 */
package com.baidu.shucheng.reader.search;

import com.baidu.shucheng.common.PriorityTask;

import java.util.concurrent.BlockingQueue;

class ChapterDeliverTask extends PriorityTask {

    final ChapterLoader loader;
    final BlockingQueue queue;

    ChapterDeliverTask(ChapterLoader loader, int priority, BlockingQueue queue) {
        super(priority);
        this.loader = loader;
        this.queue = queue;
    }

    /**
     * With a capacity of 20, the task posts 20 items and returns, then clears deliverThread; the
     * next notifyLoaded call starts another batch. The endItem sentinel is posted as well, so the
     * listener learns of the end.
     */
    @Override
    public void run() {
        loader.deliverThread = Thread.currentThread();
        int capacity = loader.capacity;
        try {
            for (int i = 0; i < capacity; i++) {
                ChapterItem item = (ChapterItem) queue.take();
                loader.handler.post(new ChapterDeliverRunnable(this, item));
                if (item == ChapterLoader.endItem) {
                    loader.loaded = true;
                    return;
                }
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        } finally {
            // Clearing this lets notifyLoaded start another pass for the next batch; a task that was
            // cancelled leaves a newer task's thread in place.
            if (loader.deliverThread == Thread.currentThread()) {
                loader.deliverThread = null;
            }
        }
    }

}
