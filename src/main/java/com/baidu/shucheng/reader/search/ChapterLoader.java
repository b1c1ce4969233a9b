/*
 * Runs a text search over a book's chapters on background tasks and hands the hits to a listener
 * on the main thread. start cancels any earlier run and makes fresh queues. It then launches
 * ChapterScanStarter, which fills the chapter queue and appends endChapter, and ChapterScanTask,
 * which scans each chapter into the bounded item queue and appends endItem. Hits reach the
 * listener only after notifyLoaded launches a ChapterDeliverTask. The tasks share state through
 * package-visible fields: the thread fields for cancellation, and finished and loaded as progress
 * flags.
 */
package com.baidu.shucheng.reader.search;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.baidu.shucheng.common.TaskExecutor;
import com.baidu.shucheng.reader.BookInformation;
import com.baidu.shucheng.reader.BookReader;
import com.baidu.shucheng.reader.impl.FileChapter;
import com.nd.android.pandareaderlib.encoding.ContentSource;

import java.io.IOException;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

public class ChapterLoader {

    /**
     * Set by the running scan and delivery tasks; cancelThreads interrupts them, and each task
     * clears its own field only while it still owns it.
     */
    Thread scanThread;
    Thread deliverThread;

    // Sentinels marking the end of the chapter and item queues.
    static BookReader endChapter = new FileChapter(null, 0, null);
    /**
     * Compared only by identity in the queues.
     */
    static ChapterItem endItem = new ChapterItem();

    Handler handler;
    ChapterListener listener;
    private String bookPath;
    private BlockingQueue<BookReader> chapterQueue;
    private BlockingQueue<ChapterItem> itemQueue;

    /**
     * Bounds both the item queue and each delivery batch, so scanning blocks in put once that many
     * hits wait undelivered; it must be positive, because LinkedBlockingQueue rejects a capacity
     * of 0.
     */
    int capacity;
    BookInformation information;

    /**
     * finished is true from startLoading until the owning ChapterScanTask exits; loaded becomes
     * true when a delivery task passes endItem.
     */
    boolean finished = false;
    boolean loaded;

    /**
     * The handler is bound to the main looper, so listener calls run on the main thread whichever
     * thread builds the loader.
     */
    public ChapterLoader(BookInformation information, int capacity) {
        this.information = information;
        this.capacity = capacity;

        handler = new Handler(Looper.getMainLooper());
    }

    public void setListener(ChapterListener listener) {
        this.listener = listener;
    }

    /**
     * True when the book has no source id, that is, when its progress author is empty.
     */
    public boolean isEmptyPath() {
        return TextUtils.isEmpty(information.getSourceId());
    }

    /**
     * Null or empty text returns false and changes nothing. Otherwise the state is reset before
     * any task starts, so both tasks capture the new queues.
     */
    public boolean start(String text) {
        if (!isNonEmpty(text)) {
            return false;
        }
        resetState();
        startScanThread();
        startLoading(text);
        return true;
    }

    private boolean isNonEmpty(String text) {
        return !TextUtils.isEmpty(text);
    }

    private void resetState() {
        cancelThreads();

        loaded = false;
        chapterQueue = new LinkedBlockingQueue<>();
        itemQueue = new LinkedBlockingQueue<>(capacity);
    }

    private void startScanThread() {
        // Passing the current queue object means a later reset cannot redirect a task that has
        // already started.
        BlockingQueue<BookReader> queue = this.chapterQueue;
        TaskExecutor.executePriorityTask(new ChapterScanStarter(this, -1, queue));
    }

    private void startLoading(String text) {
        finished = true;
        bookPath = text;
        BlockingQueue<BookReader> chapters = chapterQueue;
        BlockingQueue<ChapterItem> items = itemQueue;
        TaskExecutor.executePriorityTask(new ChapterScanTask(this, -1, chapters, items, text));
    }

    // Puts an item into the queue for every occurrence of the text in the chapter.
    final void scanChapter(BlockingQueue<ChapterItem> queue, BookReader chapter, String text) throws InterruptedException {
        // Chapters that are not loaded produce no hits.
        if (chapter.isLoaded()) {
            ContentSource contentSource = chapter.getSettings();
            long offset = 0L;
            int textLength = 0;
            long totalLength = 0L;
            int pageIndex = 0;
            try {
                contentSource.readLine();
                totalLength = contentSource.getLength();
                StringBuffer sb;
                while ((sb = contentSource.getText()) != null) {
                    // Finds every occurrence in each trimmed block by moving past each match, so
                    // overlapping hits are not counted: "aa" in "aaaa" matches at 0 and 2.
                    String content = sb.toString().trim();
                    int index = 0;
                    do {
                        index = content.indexOf(text, index);
                        if (index < 0) {
                            break;
                        }
                        // By position, this constructor call puts the block's start offset into
                        // offset, the total length of the earlier trimmed blocks into
                        // chapterIndex, the match position in the block into textLength, and the
                        // search text into chapterName. pageIndex counts the hits so far in this
                        // chapter. put blocks while the queue is full.
                        queue.put(new ChapterItem(chapter, content, offset, textLength, index, text, totalLength, pageIndex));
                        index += text.length();
                        ++pageIndex;
                    } while (true);
                    // Interruption is checked once per block, so cancelThreads stops a scan
                    // between blocks; a put waiting on a full queue also throws when interrupted.
                    if (Thread.currentThread().isInterrupted()) {
                        throw new InterruptedException();
                    }
                    // Hits in the next block carry the stream position reached after this block.
                    // An IOException ends only this chapter, and the content source is closed in
                    // either case.
                    offset = contentSource.getPosition();
                    textLength += content.length();
                }
                return;
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                contentSource.close();
            }
        }
        return;
    }

    /**
     * Once all hits are delivered, this calls onStart directly. Otherwise it starts a delivery
     * task only when none is running, so repeated calls during a batch do nothing.
     */
    public void notifyLoaded() {
        if (loaded) {
            listener.onStart();
        } else if (deliverThread == null) {
            BlockingQueue<ChapterItem> queue = itemQueue;
            TaskExecutor.executePriorityTask(new ChapterDeliverTask(this, -1, queue));
        }
    }

    public boolean isFinished() {
        return finished;
    }

    public boolean isLoaded() {
        return loaded;
    }

    /**
     * Both threads are forgotten as well as interrupted, so when the old tasks exit their
     * ownership check fails and they leave the fields of a newer run untouched. The queues are
     * left in place; start replaces them.
     */
    public void cancelThreads() {
        bookPath = null;
        if (scanThread != null) {
            scanThread.interrupt();
            scanThread = null;
        }
        if (deliverThread != null) {
            deliverThread.interrupt();
            deliverThread = null;
        }
    }

}
