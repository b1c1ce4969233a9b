/*
 * Gives the page-curl engine the bitmaps for the current page and its neighbours, and decides from
 * TextDraw's layout cache whether a turn may happen. getNextPage and getPreviousPage first run
 * canPageForward or canPageBackward. Those checks may send tool-control messages, report the book
 * end, or defer the turn while a layout pass runs. onTurnStart shifts the page locator and bitmap
 * cache, then posts a runner that reloads layouts and syncs chapters. Results travel in two reused
 * PageSlot objects, so a returned slot changes on the next call.
 */
package com.baidu.shucheng91.bookread.text.textpanel;

import com.baidu.pandareader.engine.curl.PageOverlay;
import com.baidu.pandareader.engine.curl.PageProvider;
import com.baidu.pandareader.engine.layout2.PageLayout;
import com.baidu.shucheng91.bookread.text.TextViewerActivity;
import com.baidu.shucheng91.bookread.text.textpanel.endpage.BookPricePanel;
import com.baidu.shucheng91.bookread.text.textpanel.endpage.ReaderEndPanel;
import com.baidu.shucheng91.bookread.text.textpanel.endpage.ReadPanel;
import com.baidu.shucheng91.bookread.text.textpanel.pagecache.PageRenderer;
import com.baidu.shucheng91.bookread.text.textpanel.pagecache.PageSlot;

class PageTurnListener implements PageProvider {
    final TextDraw textDraw;
    /**
     * Returned by every getCurrentPage call and refilled each time.
     */
    private PageSlot frontInfo;
    /**
     * Shared by getNextPage and getPreviousPage, so a slot returned by one is overwritten by the
     * next call to either.
     */
    private PageSlot backInfo;
    
    public PageTurnListener(TextDraw textDraw) {
        this.textDraw = textDraw;
        this.frontInfo = new PageSlot();
        this.backInfo = new PageSlot();
    }
    
    @Override
    public PageOverlay getCurrentPage() {
        PageRenderer pageRenderer = this.textDraw.bitmapCache.getCurrent();
        this.frontInfo.setRenderer(pageRenderer);
        this.frontInfo.setWidth(this.textDraw.viewWidth);
        this.frontInfo.setHeight(this.textDraw.viewHeight);
        return this.frontInfo;
    }
    
    /**
     * Decides whether the page at relative index -1 can be shown. The turn is refused when there
     * is no current page, no tool handler, or a layout pass is running without that page, in which
     * case the turn is deferred. ReadPanel neighbours are always allowed.
     */
    public boolean canPageForward() {
        PageLayout currentPage = this.textDraw.pageCache.getRelative(0);
        boolean hasNextPage;
        if (currentPage == null) {
            hasNextPage = false;
        } else {
            // Any visible head or end tool is dismissed with messages 2 and 4 before the checks
            // below.
            if (this.textDraw.headOrEndShown) {
                this.textDraw.toolControlHandler.sendEmptyMessage(2);
                this.textDraw.toolControlHandler.sendEmptyMessage(4);
                this.textDraw.headOrEndShown = false;
            }
            if (this.textDraw.toolControlHandler == null) {
                hasNextPage = false;
            } else {
                PageLayout nextPage = this.textDraw.pageCache.getRelative(-1);
                // A missing neighbour during layout means the loader has not filled it yet.
                // Deferring lets an updater replay the turn when layout ends.
                if (this.textDraw.isLayouting && nextPage == null) {
                    deferPageChange();
                    hasNextPage = false;
                } else if (this.textDraw.isEpub() && currentPage.isMarginZero()) {
                    // Example: chapter index 0 gives -1 < 0, so message 5 is sent and the turn
                    // refused; chapter index 3 allows it.
                    if (currentPage.getChapterIndex() - 1 < 0) {
                        this.textDraw.toolControlHandler.sendEmptyMessage(5);
                        hasNextPage = false;
                    } else {
                        hasNextPage = true;
                    }
                } else if (nextPage instanceof ReadPanel) {
                    hasNextPage = true;
                } else {
                    boolean isDataEmpty;
                    if (nextPage != null && !nextPage.isEmpty()) {
                        isDataEmpty = false;
                    } else {
                        isDataEmpty = true;
                    }
                    // With refreshFlag set, an empty or missing neighbour always refuses the turn.
                    // Message 5 is sent only if headReached holds or more than 1000 ms have passed
                    // since lastUpdateTime: 1200 ms sends it, while 800 ms stays silent unless the
                    // head was reached.
                    if (isDataEmpty && this.textDraw.refreshFlag) {
                        if (this.textDraw.headReached || System.currentTimeMillis() - this.textDraw.lastUpdateTime > 1000L) {
                            this.textDraw.toolControlHandler.sendEmptyMessage(5);
                        }
                        hasNextPage = false;
                    } else if (this.textDraw.headReached && this.textDraw.scrollPosition == 0 && isDataEmpty) {
                        this.textDraw.toolControlHandler.sendEmptyMessage(5);
                        hasNextPage = false;
                    } else {
                        hasNextPage = true;
                    }
                }
            }
        }
        return hasNextPage;
    }
    
    @Override
    public PageOverlay getNextPage() {
        PageRenderer pageRenderer;
        if (canPageForward()) {
            pageRenderer = this.textDraw.bitmapCache.getPrevious();
            this.backInfo.setRenderer(pageRenderer);
            this.backInfo.setWidth(this.textDraw.viewWidth);
            this.backInfo.setHeight(this.textDraw.viewHeight);
            return this.backInfo;
        }
        return null;
    }
    
    /**
     * Mirror of canPageForward for relative index 1. It uses endReached and message 1 where that
     * method uses headReached and message 5. For EPUB it refuses only when the current page is
     * finished and the book end is reached.
     */
    public boolean canPageBackward() {
        PageLayout currentPage = this.textDraw.pageCache.getRelative(0);
        boolean hasPrevPage;
        if (currentPage == null) {
            hasPrevPage = false;
        } else {
            if (this.textDraw.headOrEndShown) {
                this.textDraw.toolControlHandler.sendEmptyMessage(2);
                this.textDraw.toolControlHandler.sendEmptyMessage(4);
                this.textDraw.headOrEndShown = false;
            }
            if (this.textDraw.toolControlHandler == null) {
                hasPrevPage = false;
            } else {
                PageLayout prevPage = this.textDraw.pageCache.getRelative(1);
                if (this.textDraw.isLayouting && prevPage == null) {
                    deferPageChange();
                    hasPrevPage = false;
                } else if (this.textDraw.isEpub()) {
                    TextViewerActivity activity = this.textDraw.getActivity();
                    // The activity is notified each time this check runs with a price or end panel
                    // next. The turn is still allowed unless the test below matches.
                    if ((prevPage instanceof BookPricePanel) || (prevPage instanceof ReaderEndPanel)) {
                        activity.onEndPanelReached();
                    }
                    int chapterCount = this.textDraw.firstRunEnd(currentPage.getChapterIndex());
                    // The value firstRunEnd returns for the current chapter is compared with the
                    // chapter loader's page index. When they are equal on a finished page,
                    // onBookEnd is called and the turn refused.
                    if (currentPage.isFinished() && chapterCount == this.textDraw.chapterLoader.getPageIndex()) {
                        this.textDraw.drawCallback.onBookEnd();
                        hasPrevPage = false;
                    } else {
                        hasPrevPage = true;
                    }
                } else if (prevPage instanceof ReadPanel) {
                    hasPrevPage = true;
                } else {
                    boolean isDataEmpty;
                    if (prevPage != null && !prevPage.isEmpty()) {
                        isDataEmpty = false;
                    } else {
                        isDataEmpty = true;
                    }
                    if (isDataEmpty && this.textDraw.refreshFlag) {
                        if (this.textDraw.endReached || System.currentTimeMillis() - this.textDraw.lastUpdateTime > 1000L) {
                            this.textDraw.toolControlHandler.sendEmptyMessage(1);
                        }
                        hasPrevPage = false;
                    } else if (this.textDraw.endReached && this.textDraw.scrollPosition == 0 && isDataEmpty) {
                        this.textDraw.toolControlHandler.sendEmptyMessage(1);
                        hasPrevPage = false;
                    } else {
                        hasPrevPage = true;
                    }
                }
            }
        }
        return hasPrevPage;
    }
    
    // Shows the waiting state while pages are still being laid out and clears it after three seconds.
    private void deferPageChange() {
        // suspendDraw marks the turn as pending. An updater that sees it clears it and replays the
        // turn; if none does within 3000 ms, PendingChangeRunner clears it.
        this.textDraw.suspendDraw = true;
        this.textDraw.drawCallback.showWaiting();
        this.textDraw.postDelayed(new PendingChangeRunner(this), 3000L);
    }
    
    @Override
    public PageOverlay getPreviousPage() {
        PageRenderer pageRenderer;
        if (canPageBackward()) {
            pageRenderer = this.textDraw.bitmapCache.getNext();
            this.backInfo.setRenderer(pageRenderer);
            this.backInfo.setWidth(this.textDraw.viewWidth);
            this.backInfo.setHeight(this.textDraw.viewHeight);
            return this.backInfo;
        }
        return null;
    }
    
    @Override
    public void invalidate() {
        this.textDraw.invalidate();
    }
    
    @Override
    public void onTurnStart(int direction) {
        this.textDraw.pageTurner.cancelAnimation();
        if (direction == -1) {
            this.textDraw.pageLocator.loadPrevPage();
            this.textDraw.bitmapCache.refreshNext();
            this.textDraw.headReached = false;
            this.textDraw.syncEpubChapter();
            // A 0 ms postDelayed runs the reload later on the view's message queue, not inside
            // this callback.
            this.textDraw.postDelayed(new ForwardPageRunner(this, direction), 0L);
        } else if (direction == 1) {
            this.textDraw.pageLocator.loadNextPage();
            this.textDraw.bitmapCache.refreshPrevious();
            this.textDraw.endReached = false;
            this.textDraw.syncEpubChapter();
            this.textDraw.postDelayed(new BackwardPageRunner(this, direction), 0L);
        }
    }
    
    @Override
    public void onPageTurnFinished() {
    }
}
