/*
 * Consumer of the chapter queue and producer of the item queue. It takes chapters until
 * endChapter, scans each one for the search text, and then puts endItem so that delivery can mark
 * the search loaded. It records its thread so that cancelThreads can interrupt it. After an
 * interruption no endItem is put, so delivery for that run never reaches loaded.
 */
package com.baidu.shucheng.reader.search;

import com.baidu.shucheng.common.PriorityTask;
import com.baidu.shucheng.reader.BookReader;

import java.util.concurrent.BlockingQueue;

class ChapterScanTask extends PriorityTask {

    final ChapterLoader loader;
    final BlockingQueue itemQueue;
    final BlockingQueue chapterQueue;
    final String text;

    ChapterScanTask(ChapterLoader loader, int priority, BlockingQueue chapterQueue, BlockingQueue itemQueue, String text) {
        super(priority);
        this.loader = loader;
        this.chapterQueue = chapterQueue;
        this.itemQueue = itemQueue;
        this.text = text;
    }

    @Override
    public void run() {
        // Registering before the first take lets cancelThreads interrupt the task even while it is
        // blocked waiting for chapters.
        loader.scanThread = Thread.currentThread();
        try {
            BookReader chapter;
            while ((chapter = (BookReader) chapterQueue.take()) != ChapterLoader.endChapter) {
                loader.scanChapter(itemQueue, chapter, text);
            }
            itemQueue.put(ChapterLoader.endItem);
        } catch (InterruptedException e) {
            e.printStackTrace();
        } finally {
            // Runs on every exit, including interruption; only the task that still owns the scan resets its state.
            if (loader.scanThread == Thread.currentThread()) {
                loader.finished = false;
                loader.scanThread = null;
            }
        }
    }

}
