/*
 * Supplies the page to display from a RingBuffer of PageLayout positioned around the current page.
 * In vertical mode it builds a fresh layout by merging up to three consecutive buffered pages
 * shifted by a scroll offset. Otherwise it returns a single buffered page. setPageList and
 * setStyle must be called before any other method.
 */
package com.baidu.pandareader.engine.layout;

import com.baidu.pandareader.engine.layout2.PageLayout;
import com.baidu.pandareader.engine.layout.style.ReadStyle;
import com.baidu.pandareader.engine.util.RingBuffer;
import com.nd.android.pandareaderlib.util.PdfEngine;

public class PageProvider {

    private RingBuffer<PageLayout> pageList;

    private ReadStyle style;

    public void setPageList(RingBuffer<PageLayout> pageList) {
        this.pageList = pageList;
    }

    public void setStyle(ReadStyle style) {
        this.style = style;
    }

    /**
     * Empties the slot two positions back, then advances the buffer position; loadNextPage does
     * the opposite with slot +2 and retreat.
     */
    public void loadPrevPage() {
        pageList.putRelative(-2, null);
        pageList.advance();
    }

    public boolean loadNextPage() {
        pageList.putRelative(+2, null);
        pageList.retreat();
        // Always reports success.
        return true;
    }

    public void release() {
        // Releases the shared PdfEngine singleton as well as emptying the buffer.
        PdfEngine.getInstance().release();
        pageList.clear();
    }

    public PageLayout getPage(int width, int height, float offset, int minOccupyHeight) {
        // Chapter index -1 disables the chapter filter in buildPages.
        return getPageAt(width, height, offset, minOccupyHeight, -1);
    }

    public PageLayout getPageAt(int width, int height, float offset, int minOccupyHeight, int chapterIndex) {
        PageLayout result = null;
        if (style.isVerticalMode()) {
            result = buildPages(width, height, offset, minOccupyHeight, chapterIndex);
        } else {
            result = pageList.getRelative(0);
            // When the current page reports isEpubSupported, the next slot is returned instead,
            // and it may be null.
            if (result != null && result.isEpubSupported()) {
                result = pageList.getRelative(+1);
            }
        }
        return result;
    }

    private PageLayout buildPages(int width, int height, float offset, int minOccupyHeight, int chapterIndex) {
        float spacing = 0;
        PageLayout result = null;
        float occupyHeight = 0;

        float y;
        float h;
        PageLayout firstPage = null;

        // With DefaultReadStyle's zero bottom margin this is the full height.
        int maxHeight = height - style.getMarginBottom();

        // Walks slots 0, 1 and 2, stopping at the first null slot or once the merged content
        // already reaches past maxHeight.
        for (int i = 0; i <= 2; i++){
            PageLayout page = pageList.getRelative(i);
            if (page != null && occupyHeight <= maxHeight) {
                if (result == null) {
                    result = new PageLayout(width, maxHeight);
                    result.setStyle(style);
                }

                h = page.getRemainingHeight();
                // Each page's top is the offset plus the heights of the earlier pages; with offset
                // -300 and heights of 1000, page 0 sits at -300 and page 1 at 700.
                y = offset + spacing;
                // The first page whose top is visible, or less than half a screen above it,
                // becomes firstPage and its top is stored in lineSpacing. For height 1200, y =
                // -300 qualifies, while y = -700 passes to the next page.
                if (firstPage == null && (y > 0 || -y < height / 2)) {
                    result.lineSpacing = y;
                    firstPage = page;
                }
                // Only pages whose bottom is below the top edge are merged, and only those in the
                // requested chapter when a filter is set.
                if (y + h > 0) {
                    if (chapterIndex < 0 || chapterIndex == page.getChapterIndex()) {
                        result.mergeFrom(page, y, minOccupyHeight);
                    }
                    occupyHeight = y + h;
                }

                spacing += h;
            } else {
                break;
            }
        }
        // A result with no text lines still gets a chapter and title from firstPage.
        if (result != null && !result.hasTextLines() && firstPage != null) {
            result.setChapterIndex(firstPage.getChapterIndex());
            result.setTitleText(firstPage.getTitleText());
        }
        return result;
    }
}
