/*
 * Bridge from BookInformation.setCallback to the search pipeline: each reported chapter is
 * appended to the starter's chapter queue, where ChapterScanTask takes chapters in arrival order.
 */
package com.baidu.shucheng.reader.search;

import com.baidu.shucheng.reader.BookReader;
import com.baidu.shucheng.reader.OnReaderCallback;

class ChapterCollector implements OnReaderCallback {

    final ChapterScanStarter starter;

    ChapterCollector(ChapterScanStarter starter) {
        this.starter = starter;
    }

    @Override
    public void onReaderChanged(BookReader chapter) {
        starter.queue.add(chapter);
    }

}
