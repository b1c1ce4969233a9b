/*
 * Implements the engine's PageScroller so TextDraw can scroll continuously through pages.
 * TextDraw.scrollOffset holds how far the current page is shifted. scrollBy changes it on each
 * drag step, and once it passes a page's remaining height, it rotates the page locator, bitmap
 * cache and page cache and posts a chapter sync. finishScroll clamps the offset at the book's ends
 * and sends toolControlHandler messages. getTurnMode returns 2 or 1 based on ReadPanel pages and
 * the remaining scroll.
 */
package com.baidu.shucheng91.bookread.text.textpanel;

import com.baidu.pandareader.engine.curl.PageScroller;
import com.baidu.pandareader.engine.layout2.PageLayout;
import com.baidu.shucheng91.bookread.text.textpanel.endpage.ReadPanel;

class ScrollListener implements PageScroller {

    final TextDraw owner;

    ScrollListener(TextDraw draw) { owner = draw;
    }

    @Override
    public float getPrevDistance() {
        if (owner.isEpub() && owner.drawCallback.canFlipBackward()) {
            // For an epub that textListener lets flip back, the distance is a full view height
            // less the top and bottom margins.
            return owner.getHeight() - owner.composer.getMarginTop() - owner.composer.getMarginBottom();
        }
        // With line spacing 10 and paragraph spacing 6, an offset of 16 or less is too small: an
        // epub returns offset plus viewHeight and anything else returns 0.
        int offset = owner.pageScrollDistance(-1);
        // Too small a remainder: an epub page scrolls a full view height, others do not move
        if (offset <= owner.composer.getLineSpacing() + owner.composer.getParagraphSpacing()) {
            return owner.isEpub() ? (float) (offset + owner.viewHeight) : 0.0f;
        }
        return offset;
    }

    @Override
    public float getNextDistance() {
        // Mirrors getPrevDistance with a negated height for a flippable epub, but has no
        // small-remainder check: other cases return pageScrollDistance(1) unchanged.
        return owner.isEpub() && owner.drawCallback.canFlipForward() ? (float) ((owner.getHeight() - owner.composer.getMarginTop() - owner.composer.getMarginBottom()) * -1) : (float) owner.pageScrollDistance(1);
    }

    @Override
    public int getMaxScroll(int direction) {
        int offset = owner.scrollableDistance(direction);
        // Non-positive distances clamp to 0, so -12 gives 0 and 30 stays 30.
        if (offset <= 0) {
            return 0;
        }
        return offset;
    }

    @Override
    public boolean canScroll(int diff) {
        // A negative diff is checked by size against scrollableDistance(1), a zero or positive one
        // against scrollableDistance(-1); diff -50 with 40 available returns false.
        if (diff < 0) {
            if (((float) (-diff)) <= owner.scrollableDistance(1)) {
                return true;
            }
            return false;
        }
        if (((float) diff) <= owner.scrollableDistance(-1)) {
            return true;
        }
        return false;
    }

    @Override
    public void scrollBy(float delta) {
        // Drags are ignored until a toolControlHandler exists and a current page is present.
        if (owner.toolControlHandler != null && !owner.hasNoCurrentPage()) {
            TextDraw draw = owner;
            // The offset moves opposite to delta, truncated to int: delta 20 from -100 gives -120.
            draw.scrollOffset = (int) (draw.scrollOffset - delta);
            owner.invalidate();
            if (delta > 0.0f) {
                owner.toolControlHandler.sendEmptyMessage(4);
                PageLayout pageLayout = owner.pageCache.getRelative(0);

                // The cache steps only when the offset has passed the current page's remaining
                // height and a page at +1 exists.
                if (pageLayout != null && -owner.scrollOffset > pageLayout.getRemainingHeight() && owner.pageCache.getRelative(1) != null) {
                    // Re-bases the offset onto the new current page: -530 with a remaining height
                    // of 500 becomes -30.
                    owner.scrollOffset = (int) (owner.scrollOffset + pageLayout.getRemainingHeight());

                    // headReached is cleared only when a page two positions back still exists.
                    if (owner.pageCache.getRelative(-2) != null) {
                        owner.headReached = false;
                    }

                    // Locator step, bitmap refresh and forward reload happen now; the online
                    // chapter sync is posted to run afterwards.
                    owner.pageLocator.loadPrevPage();
                    owner.bitmapCache.refreshNext();
                    owner.reloadForward();
                    owner.postDelayed(new ForwardPageRunnable(this), 0L);
                }
            } else {
                owner.toolControlHandler.sendEmptyMessage(2);
                // Once the offset turns positive, the previous page's remaining height is
                // subtracted: 40 with a height of 500 becomes -460.
                if (-owner.scrollOffset < 0) {
                    PageLayout pageLayout = owner.pageCache.getRelative(-1);
                    if (pageLayout != null) {
                        owner.scrollOffset = (int) (owner.scrollOffset - pageLayout.getRemainingHeight());
                        if (owner.pageCache.getRelative(2) != null) {
                            owner.endReached = false;
                        }
                        owner.pageLocator.loadNextPage();
                        owner.bitmapCache.refreshPrevious();
                        owner.reloadBackward();
                        owner.postDelayed(new BackwardPageRunnable(this), 0L);
                    }
                }
            }
        }
    }

    @Override
    public void finishScroll(int delta) {
        // While layouting, with no handler or with no current page, the call only redraws.
        if (!owner.isLayouting && owner.toolControlHandler != null && !owner.hasNoCurrentPage()) {
            // Any non-zero delta syncs the epub chapter; delta 0 does not.
            if (delta > 0) {
                owner.syncEpubChapter();
            } else if (delta < 0) {
                owner.syncEpubChapter();
            }

            // At the end (endReached or no next page), a positive delta is limited to maxMove, the
            // negated scrollableDistance(-1).
            if (delta > 0 && (owner.endReached || owner.pageCache.getRelative(1) == null)) {
                int maxScroll = owner.scrollableDistance(-1);
                if (maxScroll <= 0) {
                    int maxMove = -maxScroll;
                    // A ReadPanel current page snaps straight to offset 0 instead of being
                    // clamped.
                    if (owner.pageCache.getRelative(0) instanceof ReadPanel) {
                        owner.scrollOffset = 0;
                    } else {
                        owner.scrollOffset += delta;
                        // With delta 30 and maxMove 10, the offset gains 30, loses 20 (a net gain
                        // of 10), and delta becomes 10.
                        if (maxMove < delta) {
                            owner.scrollOffset = owner.scrollOffset - (delta - maxMove);
                            delta = maxMove;
                        }
                    }

                    // Outside epub, an offset inside the top margin steps back one page and
                    // updates the loaded chapter.
                    if (!owner.isEpub() && -owner.scrollOffset < owner.composer.getMarginTop()) {
                        PageLayout pageLayout = owner.pageCache.getRelative(-1);
                        if (pageLayout != null) {
                            owner.scrollOffset  = (int) ((float)owner.scrollOffset  - pageLayout.getRemainingHeight());
                            owner.pageLocator.loadNextPage();
                            owner.bitmapCache.refreshPrevious();
                            owner.chapterLoader.setPosition(owner.getChapterIndex());
                        }
                    }

                    // Message 1 is sent only when the accepted movement reaches edgeSize, so a
                    // small pull at the end sends nothing.
                    if (delta >= owner.edgeSize) {
                        owner.toolControlHandler.sendEmptyMessage(1);
                    }
                }
            } else if (delta < 0 && (owner.headReached || owner.pageCache.getRelative(-1) == null) && owner.scrollOffset > 0) {
                // At the head with a positive offset, the overshoot becomes delta and the offset
                // resets to 0, so message 5 depends on how far past the top it went.
                delta = owner.scrollOffset;

                owner.scrollOffset = 0;
                if (delta >= owner.edgeSize) {
                    owner.toolControlHandler.sendEmptyMessage(5);
                }
            }

            owner.postInvalidate();
        } else {
            owner.postInvalidate();
        }
    }

    @Override
    public void setTurnDirection(int direction) {
        if (!owner.isLayouting && !owner.hasNoCurrentPage()) {
            // At the end, message 1 also requires isEnd; at the head, the check is the distance to
            // the top margin.
            if (direction == -1 && owner.endReached) {
                if (owner.isEnd() && owner.toolControlHandler != null) {
                    owner.toolControlHandler.sendEmptyMessage(1);
                }
            } else if (direction == 1 && owner.headReached) {
                int marginTop = owner.composer.getMarginTop();
                int distance = -owner.scrollOffset - marginTop;
                // Within 1 px of the top margin counts as the top. With margin 40, offset -41
                // gives a distance of 1 and sends message 5.
                if (distance <= 1 && owner.toolControlHandler != null) {
                    owner.toolControlHandler.sendEmptyMessage(5);
                }
            }

        }
    }

    @Override
    public int getTurnMode(int direction) {
        PageLayout current = owner.pageCache.getRelative(0);
        // A ReadPanel current page always gives 2, and for an epub it also clears headReached.
        if (current instanceof ReadPanel) {
            if (owner.isEpub()) {
                owner.headReached = false;
            }
            return 2;
        } else {
            if (direction == 1) {
                PageLayout previous = owner.pageCache.getRelative(-1);
                // Direction 1 gives 2 only when the previous page is a ReadPanel and the offset is
                // exactly 0.
                if (previous instanceof ReadPanel && owner.scrollOffset == 0) {
                    return 2;
                }
            } else if (direction == -1 && !owner.endReached) {
                // Direction -1 before the end gives 2 when the remaining scroll is at most line
                // plus paragraph spacing, e.g. 14 with spacings 8 and 6; every other case falls
                // through to 1.
                int maxScroll = getMaxScroll(direction);
                int lineSpacing = owner.composer.getLineSpacing();
                int paragraphSpacing = owner.composer.getParagraphSpacing();
                int threshold = lineSpacing + paragraphSpacing;
                if (maxScroll <= threshold) {
                    return 2;
                }
            }

            return 1;
        }
    }
}
