/*
 * Loads a chapter of the novel zone and reports the outcome to the activity's uiHandler as a
 * message code. While the load runs, pageHandler gets a delayed message 4 and then a message 5,
 * which bracket the load. After loading, the task compares the activity's chapterIndex with the
 * zone's last page. In range, the PurchaseResult index chooses the message and payload. Out of
 * range, it resets the loading state. Each path except result indices 6 and 17 sets chapterIndex
 * to targetChapter.
 */
package com.baidu.shucheng91.bookread.text;

import android.os.Message;

import com.baidu.shucheng.purchase.PurchaseResult;
import com.baidu.shucheng91.bookread.text.textpanel.TextDraw;

/**
 * 章节加载任务
 */
class ChapterLoadRunnable implements Runnable {

    final TextViewerActivity activity;

    // 捕获的局部变量
    final boolean autoScroll;
    final boolean keepPosition;
    final boolean fromCache;
    /**
     * targetChapter becomes the activity's chapterIndex on every path except result indices 6 and
     * 17, which return without touching it.
     */
    final int targetChapter;
    final int pageIndex;
    final boolean jumpFlag;
    final int drawMode;
    final boolean showHint;

    /**
     * 构造函数
     *
     * @param activity        拥有此任务的TextViewerActivity实例
     * @param autoScroll      自动滚动
     * @param keepPosition    保持当前位置
     * @param fromCache       从缓存读取
     * @param targetChapter   目标章节
     * @param pageIndex       目标页码
     * @param jumpFlag        跳转标志
     * @param drawMode        绘制模式
     * @param showHint        显示提示
     */
    ChapterLoadRunnable(TextViewerActivity activity, boolean autoScroll, boolean keepPosition,
                       boolean fromCache, int targetChapter, int pageIndex, boolean jumpFlag,
                       int drawMode, boolean showHint) {
        this.activity = activity;
        this.autoScroll = autoScroll;
        this.keepPosition = keepPosition;
        this.fromCache = fromCache;
        this.targetChapter = targetChapter;
        this.pageIndex = pageIndex;
        this.jumpFlag = jumpFlag;
        this.drawMode = drawMode;
        this.showHint = showHint;
    }

    @Override
    public void run() {
        PurchaseResult t;

        // Message 4 is scheduled 500 ms ahead only when a read panel exists and its chapter
        // switcher is not already in the loading state.
        if (this.activity.readPanel != null && this.activity.readPanel.getChapterSwitcherState() != TextDraw.CHAPTER_SWITCHER_LOADING) {
            this.activity.pageHandler.sendMessageDelayed(Message.obtain(this.activity.pageHandler, 4, 1), 500);
        }

        // loadingForward is read from the activity when the task runs, not captured at
        // construction like the other flags.
        t = this.activity.loadNovelZoneChapter(0, true, autoScroll, false,
                this.activity.loadingForward, keepPosition, fromCache);

        // Removing message 4 cancels it when the load finished within 500 ms; for example, a 200
        // ms load never delivers 4. Message 5 always follows 100 ms after the load.
        if (this.activity.pageHandler != null) {
            this.activity.pageHandler.removeMessages(4);
            this.activity.pageHandler.sendMessageDelayed(Message.obtain(this.activity.pageHandler, 5, 1), 100);
        }

        // A null novelZone also passes. With 10 pages, chapterIndex 9 passes and 10 goes to the
        // else branch.
        if (this.activity.novelZone == null || this.activity.chapterIndex <= this.activity.novelZone.getTotalPages() - 1) {
            // Example: pageIndex 5 and targetChapter 3 give 2. Only the mode-zero path of cases 6
            // and 17 uses this value.
            int chapterOffset = this.pageIndex - this.targetChapter;

            if (t != null) {
                switch (t.getIndex()) {
                    // Cases 6 and 17 save the result URL into primevalUrl and hand a ChapterInfo2
                    // to uiHandler. jumpFlag goes into setDownloaded, drawMode into setPosition
                    // and showHint into setLoading.
                    case 6:
                    case 17:
                        {
                            this.activity.primevalUrl = t.getUrl();

                            // A positive mode sends message 8 carrying the whole PurchaseResult.
                            // Mode zero or below sends message 1 with chapterOffset as status and
                            // the result's path as title.
                            if (t.getMode() > 0) {
                                ChapterInfo2 chapterInfo = new ChapterInfo2();
                                chapterInfo.setChapter(t);
                                chapterInfo.setDownloaded(jumpFlag);
                                chapterInfo.setPosition(this.drawMode);
                                chapterInfo.setLoading(showHint);
                                chapterInfo.setIndex(this.pageIndex);

                                if (this.activity.uiHandler != null) {
                                    this.activity.uiHandler.sendMessage(
                                            this.activity.uiHandler.obtainMessage(8, chapterInfo)
                                    );
                                }
                            } else {
                                ChapterInfo2 chapterInfo = new ChapterInfo2();
                                chapterInfo.setStatus(chapterOffset);
                                chapterInfo.setTitle(t.getPath());
                                chapterInfo.setDownloaded(jumpFlag);
                                chapterInfo.setPosition(this.drawMode);
                                chapterInfo.setLoading(showHint);
                                chapterInfo.setIndex(this.pageIndex);

                                if (this.activity.uiHandler != null) {
                                    this.activity.uiHandler.sendMessage(
                                            this.activity.uiHandler.obtainMessage(1, chapterInfo)
                                    );
                                }
                            }
                        }
                        return;

                    // Cases 14, 15 and 16 set chapterIndex and post 6, 2 and 7 respectively; only
                    // 15 attaches the PurchaseResult.
                    case 14:
                        this.activity.chapterIndex = this.targetChapter;
                        if (this.activity.uiHandler != null) {
                            this.activity.uiHandler.sendEmptyMessage(6);
                        }
                        return;

                    case 15:
                        this.activity.chapterIndex = this.targetChapter;
                        if (this.activity.uiHandler != null) {
                            this.activity.uiHandler.sendMessage(
                                    this.activity.uiHandler.obtainMessage(2, t)
                            );
                        }
                        return;

                    case 16:
                        this.activity.chapterIndex = this.targetChapter;
                        if (this.activity.uiHandler != null) {
                            this.activity.uiHandler.sendEmptyMessage(7);
                        }
                        return;
                }
            }

            // Reached when the result is null or its index matches no case above; uiHandler gets
            // message 3.
            this.activity.chapterIndex = this.targetChapter;
            if (this.activity.uiHandler != null) {
                this.activity.uiHandler.sendEmptyMessage(3);
            }
        } else {
            // The current chapterIndex is past the last page here, so loadState becomes 3, the
            // switcher state is reset and message 5 is posted.
            this.activity.loadState = 3;
            this.activity.chapterIndex = this.targetChapter;
            // Runs after chapterIndex is set, only when the read panel is present.
            if (this.activity.readPanel != null) {
                this.activity.readPanel.resetChapterSwitcherState();
            }

            if (this.activity.uiHandler != null) {
                this.activity.uiHandler.sendEmptyMessage(5);
            }
        }
    }
}
