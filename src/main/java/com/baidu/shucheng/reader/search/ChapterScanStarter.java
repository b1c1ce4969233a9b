/*
 * Producer task: it asks the book information to report its chapters through ChapterCollector into
 * the chapter queue, then appends endChapter so that ChapterScanTask stops after the last chapter.
 * In the shown setCallback implementations every chapter is reported before the call returns, so
 * the sentinel follows all of them.
 */
package com.baidu.shucheng.reader.search;

import com.baidu.shucheng.common.PriorityTask;

import java.util.concurrent.BlockingQueue;

class ChapterScanStarter extends PriorityTask {

    final ChapterLoader loader;
    final BlockingQueue queue;

    ChapterScanStarter(ChapterLoader loader, int priority, BlockingQueue queue) {
        super(priority);
        this.loader = loader;
        this.queue = queue;
    }

    @Override
    public void run() {
        loader.information.setCallback(new ChapterCollector(this));
        queue.add(ChapterLoader.endChapter);
    }

}
