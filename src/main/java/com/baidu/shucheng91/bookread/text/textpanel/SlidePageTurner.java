/*
 * Slide-mode page turner for TextDraw, built on two ScrollPageView layers over the shared page and
 * bitmap caches. pageLayer renders the current view at TextDraw.scrollOffset. adjacentLayer is
 * reused for whichever neighbour, next or previous, was last requested. onTurnStart steps the page
 * locator and bitmap cache once or twice, depending on how many pages the relevant layer shows. It
 * then copies that layer's scroll offset into TextDraw and posts a runnable that reloads pages and
 * syncs the chapter.
 */
package com.baidu.shucheng91.bookread.text.textpanel;

import android.text.TextUtils;

import com.baidu.pandareader.engine.curl.PageOverlay;
import com.baidu.pandareader.engine.layout2.PageLayout;
import com.baidu.pandareader.engine.layout.style.ReadStyle;
import com.baidu.shucheng91.bookread.text.textpanel.endpage.ReadPanel;
import com.baidu.shucheng91.bookread.text.textpanel.pagecache.ScrollPageView;

class SlidePageTurner extends PageTurnListener {

    final TextDraw draw;
    private ScrollPageView pageLayer;
    /**
     * Shared by getNextPage and getPreviousPage, so its layout and scroll offset reflect the last
     * of them called, which onTurnStart then reads.
     */
    private ScrollPageView adjacentLayer;

    public SlidePageTurner(TextDraw draw) {
        super(draw);
        this.draw = draw;
        pageLayer = new ScrollPageView(draw.pageCache, draw.bitmapCache);
        adjacentLayer = new ScrollPageView(draw.pageCache, draw.bitmapCache);
    }

    public void setLayerListener(ReadStyle readStyle) {
        pageLayer.setConfig(readStyle);
        adjacentLayer.setConfig(readStyle);
    }

    @Override
    public PageOverlay getCurrentPage() {
        pageLayer.setWidth(draw.viewWidth);
        pageLayer.setHeight(draw.viewHeight);
        // Highlights are enabled only when bookId is null or empty.
        pageLayer.setHasHighlight(TextUtils.isEmpty(draw.bookId));
        pageLayer.onScroll(0, draw.scrollOffset);
        return pageLayer;
    }

    @Override
    public PageOverlay getNextPage() {
        // Returns null before any layout work when paging forward is not allowed.
        if (!canPageForward()) {
            return null;
        }
        adjacentLayer.setWidth(draw.viewWidth);
        adjacentLayer.setHeight(draw.viewHeight);
        adjacentLayer.setHasHighlight(TextUtils.isEmpty(draw.bookId));
        adjacentLayer.layoutBackward(-1);
        return adjacentLayer;
    }

    @Override
    public PageOverlay getPreviousPage() {
        if (!canPageBackward()) {
            return null;
        }
        adjacentLayer.setWidth(draw.viewWidth);
        adjacentLayer.setHeight(draw.viewHeight);
        adjacentLayer.setHasHighlight(TextUtils.isEmpty(draw.bookId));
        PageLayout current = draw.pageCache.getRelative(0);
        PageLayout next = draw.pageCache.getRelative(1);
        if (!(current instanceof ReadPanel) && !(next instanceof ReadPanel)) {
            adjacentLayer.layoutFrom(2);
        } else {
            adjacentLayer.layoutFrom(1);
        }

        // An empty layout means nothing precedes this point: drawCallback is told it reached the
        // start and no previous page is offered.
        if (adjacentLayer.getVisibleCount() == 0) {
            draw.drawCallback.onReachStart();
            return null;
        }

        return adjacentLayer;
    }

    @Override
    public void invalidate() {
        draw.invalidate();
    }

    @Override
    public void onTurnStart(int direction) {
        draw.pauseAutoRead();
        // Direction -1 steps back once, or twice when pageLayer showed more than one page,
        // refreshing the bitmap cache after each step.
        if (direction == -1) {
            draw.pageLocator.loadPrevPage();
            draw.bitmapCache.refreshNext();
            if (pageLayer.getVisibleCount() > 1) {
                draw.pageLocator.loadPrevPage();
                draw.bitmapCache.refreshNext();
            }

            // The offset comes from adjacentLayer, as last laid out by getPreviousPage or
            // getNextPage.
            draw.scrollOffset = adjacentLayer.getScrollOffset();
            draw.headReached = false;
            draw.syncEpubChapter();
            // The reload and online sync are posted, so they run after this call returns.
            draw.postDelayed(new TurnBackRunnable(this, direction), 0L);
        } else if (direction == 1) {
            draw.pageLocator.loadNextPage();
            draw.bitmapCache.refreshPrevious();
            if (adjacentLayer.getVisibleCount() > 1) {
                draw.pageLocator.loadNextPage();
                draw.bitmapCache.refreshPrevious();
            }

            draw.scrollOffset = adjacentLayer.getScrollOffset();
            draw.endReached = false;
            draw.syncEpubChapter();
            draw.postDelayed(new TurnForwardRunnable(this, direction), 0L);
        } else {
            // Any other direction only takes pageLayer's offset, with no cache step or chapter
            // sync.
            draw.scrollOffset = pageLayer.getScrollOffset();
        }

    }

    @Override
    public void onPageTurnFinished() {
    }
}
