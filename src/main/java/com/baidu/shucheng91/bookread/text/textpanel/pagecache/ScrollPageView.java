package com.baidu.shucheng91.bookread.text.textpanel.pagecache;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.Pair;

import com.baidu.pandareader.engine.curl.PageOverlay;
import com.baidu.pandareader.engine.layout2.PageLayout;
import com.baidu.pandareader.engine.layout.style.ReadStyle;
import com.baidu.pandareader.engine.util.RingBuffer;
import com.baidu.shucheng91.bookread.text.textpanel.endpage.ReadPanel;

import java.util.ArrayList;
import java.util.List;

/**
 * Draws the visible pages of the vertical scroll mode.
 */
public class ScrollPageView implements PageOverlay {

    private ReadStyle config;
    private int width, height;
    private boolean hasHighlight;

    // Vertical offset of the first visible page
    private int scrollOffset;
    /**
     * Ordered top to bottom. The first page's top is at scrollOffset.
     */
    private List<Pair<PageLayout, PageRenderer>> visiblePages = new ArrayList<>();
    private RingBuffer<PageLayout> pages;
    private PageCacheManager pageManager;

    public ScrollPageView(RingBuffer<PageLayout> pages, PageCacheManager pageManager) {
        this.pages = pages;
        this.pageManager = pageManager;
    }

    public void setHasHighlight(boolean hasHighlight) {
        this.hasHighlight = hasHighlight;
    }

    public void setConfig(ReadStyle config) {
        this.config = config;
    }

    /**
     * Performs layout with the specified scroll offset
     *
     * If the start page or the page before it is a ReadPanel, the offset is reset and the pages
     * are laid out forward.
     *
     * If a ReadPanel follows the start page, the pages before it are laid out backward; the
     * forward layout is only used again if the offset differs by more than 50 pixels.
     *
     * @param page                  start page
     * @param scrollOffset          distance of start page to available height's top
     */
    public void onScroll(int page, int scrollOffset) {

        // Kept as requested so the backward layout below can be compared against it.
        this.scrollOffset = scrollOffset;

        PageLayout nextPage = pages.getRelative(page);
        PageLayout previousPage = pages.getRelative(page - 1);
        // A ReadPanel at or just before the start page discards the offset and lays out forward
        // from the start page.
        if (nextPage instanceof ReadPanel || previousPage instanceof ReadPanel) {
            this.scrollOffset = 0;
            fillForward(page);
            return;
        }

        // Looks ahead only as far as relative offset 2.
        for (int i = page + 1; i <= 2; i++) {
            PageLayout p = pages.getRelative(i);
            if (p == null) {
                break;
            } else if (p instanceof ReadPanel) {
                // after drawn scrollable pages, check the difference
                fillBackward(i - 1);
                if (Math.abs(scrollOffset - this.scrollOffset) > 50) {
                    this.scrollOffset = scrollOffset;
                    fillForward(page);
                }
                return;
            }
        }
        fillForward(page);
    }

    public void layoutFrom(int page) {
        scrollOffset = 0;
        fillForward(page);
    }

    public void layoutBackward(int page) {
        fillBackward(page);
    }

    public int getScrollOffset() {
        return scrollOffset;
    }

    @Override
    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getVisibleCount() {
        return visiblePages.size();
    }

    @Override
    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    @Override
    public void draw(Canvas canvas, Paint paint) {
        if (visiblePages.size() == 0) return;

        Pair<PageLayout, PageRenderer> first = visiblePages.get(0);
        if (first.first == null) return;

        // A lone ReadPanel is drawn full screen with no background, clip or footer.
        if (visiblePages.size() == 1 && first.first instanceof ReadPanel) {
            PageLayout page1 = first.first;
            PageRenderer page1Bitmap = first.second;
            if (page1Bitmap != null) {
                page1Bitmap.drawPage(canvas, paint);
            } else {
                page1.drawContent(canvas);
            }
            return;
        }

        BackgroundDrawer.drawBackground(canvas, (Integer) null);

        canvas.save();
        int headerTop = config.getMarginTop();
        int footerTop = getHeight() - config.getMarginBottom();
        int footerHeight = footerTop - headerTop;
        // ascent is negative, so this subtracts only the gap above the glyph: footer height 1600,
        // text size 40 and ascent -37 give 1597.
        int maxHeight = (int) (footerHeight - (config.getTextSize() + config.getPaint().ascent()));

        // Defines clipping region on the canvas
        canvas.clipRect(0, headerTop, width, footerTop);

        float nextY = 0;
        float totalScreenHeight = 0;
        boolean drawHeader = hasHighlight;

        for (Pair<PageLayout, PageRenderer> pair : visiblePages) {
            if (pair.first == null || pair.first instanceof ReadPanel)
                break;

            // Stops once the visible height drawn so far exceeds the limit.
            if (totalScreenHeight > maxHeight)
                break;

            float pageHeight = pair.first.getRemainingHeight();
            // Draws the page only if its bottom edge lies below the scroll origin. nextY still
            // grows for skipped pages.
            if (scrollOffset > -(nextY + pageHeight)) {
                float pageTop = scrollOffset + nextY;
                canvas.save();
                canvas.translate(0, pageTop);

                // The footer shows the book title while the header area of a page is visible
                if (!drawHeader && pair.first.hasHeader()) {
                    float titlePadding = pair.first.getContentTop() - pair.first.getVisibleTop();
                    // The header counts as visible if less than the header padding has scrolled
                    // off the top, or if the page starts below the top with its header above the
                    // footer area.
                    if (pageTop <= 0 && -pageTop < titlePadding) {
                        drawHeader = true;
                    } else if (pageTop >= 0 && ((titlePadding + pageTop) < this.getHeight() - config.getMarginBottom())) {
                        drawHeader = true;
                    }
                }

                if (pair.second != null) {
                    pair.second.drawPage(canvas, paint);
                } else {
                    pair.first.drawContent(canvas);
                }
                canvas.restore();

                // Increments total carried amount
                if (scrollOffset + nextY < 0) {
                    // When scrollOffset passes next visible page, add only partially seen height
                    totalScreenHeight += scrollOffset + pageHeight + nextY;
                } else {
                    // Otherwise add entire rendered page height
                    totalScreenHeight += pageHeight;
                }
            }

            nextY += pageHeight;
        }
        canvas.restore();

        // Uses progress for the first page to draw footer
        float progressRatio = first.first.getProgressAt(-scrollOffset);
        PageFooterDrawer.drawFooter(canvas, first.first, progressRatio, drawHeader);

    }

    /**
     * Populates visiblePages with pages starting from a start page.
     */
    private void fillForward(int start) {
        PageRenderer bitmap;
        visiblePages.clear();

        PageLayout firstPage = pages.getRelative(start);
        if (firstPage == null) return;

        bitmap = pageManager.getRenderer(start);
        visiblePages.add(new Pair<>(firstPage, bitmap));

        if (firstPage instanceof ReadPanel) {
            scrollOffset = 0;
            return;
        }

        // Starts with the visible part of the first page: 1200 high at offset -500 leaves 700.
        // Pages are added until the available height is covered, a page is missing, or a ReadPanel
        // follows.
        float totalHeight = firstPage.getRemainingHeight() + scrollOffset;
        int shownHeight = availableHeight();
        for (int i = start + 1; i <= 2; i++) {
            PageLayout page = pages.getRelative(i);
            if (page == null || page instanceof ReadPanel) break;
            if (totalHeight >= shownHeight) break;
            totalHeight += page.getRemainingHeight();

            bitmap = pageManager.getRenderer(i);
            visiblePages.add(new Pair<>(page, bitmap));
        }
    }

    /**
     * Populates the list of visible pages backwards, starting from a start page.
     *
     * Moves backward until the available height is filled or a missing page or a ReadPanel is
     * reached.
     */
    private void fillBackward(int start) {
        PageRenderer bitmap;
        visiblePages.clear();

        PageLayout firstPage = pages.getRelative(start);
        if (firstPage == null) return;
        bitmap = pageManager.getRenderer(start);
        visiblePages.add(new Pair<>(firstPage, bitmap));

        if (firstPage instanceof ReadPanel) {
            scrollOffset = 0;
            return;
        }

        int shownHeight = (int) firstPage.getRemainingHeight();
        int maxHeight = availableHeight();
        // Pages are prepended so the list stays top to bottom.
        while (shownHeight < maxHeight) {
            PageLayout nextPage = pages.getRelative(start - 1);
            if (nextPage == null || nextPage instanceof ReadPanel) {
                // Stopping at a missing page or a ReadPanel keeps the pages collected so far and
                // pins the first one to the top.
                scrollOffset = 0;
                return;
            }
            shownHeight += nextPage.getRemainingHeight();

            bitmap = pageManager.getRenderer(start - 1);
            visiblePages.add(0, new Pair<>(nextPage, bitmap));
            start--;
        }

        // Negative when the pages overflow, so the last page's bottom meets the bottom of the
        // available area: 2000 px of pages in 1500 gives -500.
        scrollOffset = maxHeight - shownHeight;
    }

    /**
     * Height left after the top and bottom margins.
     */
    private int availableHeight() {
        return height - config.getMarginTop() - config.getMarginBottom();
    }


}
