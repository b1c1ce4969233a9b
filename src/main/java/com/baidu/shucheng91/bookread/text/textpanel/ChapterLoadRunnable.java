/*
 * Lays out the pages around a chapter cursor when the TextDraw has no current page, holding the
 * TextDraw's monitor for the whole run. If isLayouting is already set it only sends message 60633;
 * otherwise it resets the scroll state, loads the current page, and notifies drawCallback of
 * progress and readiness. It then fills the pages on both sides, redraws, and asks ChapterPager to
 * load its following page.
 */
package com.baidu.shucheng91.bookread.text.textpanel;

import com.baidu.pandareader.engine.util.RingCursor;
import com.baidu.shucheng91.zone.novelzone.ChapterPager;
import com.nd.android.pandareaderlib.util.Logger;

class ChapterLoadRunnable implements Runnable {

    final TextDraw owner;
    final RingCursor chapter;

    ChapterLoadRunnable(TextDraw draw, RingCursor cursor) {
        owner = draw;
        chapter = cursor;
    }

    @Override
    public void run() {
        synchronized (owner) {
            // The run does nothing when a current page already exists.
            if (owner.isCurrentPageNull()) {

                if (owner.isLayouting) {
                    owner.initFinishHandler.sendEmptyMessage(60633);
                } else {
                    owner.isLayouting = true;
                    owner.initFinished = false;
                    owner.headReached = false;
                    owner.endReached = false;
                    owner.scrollOffset = 0;
                    // This first load, with -1, comes before the neighbour loads, which happen
                    // only if it produced a current page.
                    owner.loadNext(chapter, -1);
                    owner.applySearchHighlight();
                    // If loading did not already mark init as finished, waiting is cleared and
                    // message 60633 is sent here, so this run sends it at most once.
                    if (!owner.initFinished) {
                        owner.waiting = false;
                        owner.initFinishHandler.sendEmptyMessage(60633);
                        owner.initFinished = true;
                    }

                    if (owner.pageCache.getRelative(0) != null) {
                        owner.drawCallback.onProgressChanged(owner.pageCache.getRelative(0).getPageProgress());
                    }

                    owner.drawCallback.onPageReady();
                    // A still-missing current page sets chapterChanged and skips the neighbour
                    // loads and the second highlight pass.
                    if (owner.isCurrentPageNull()) {
                        owner.chapterChanged = true;
                    } else {
                        owner.loadNext(chapter, 0);
                        owner.loadNext(chapter, 1);
                        owner.loadPrevious(chapter, 0);
                        owner.loadPrevious(chapter, -1);
                        owner.applySearchHighlight();
                    }

                    owner.postInvalidate();
                    owner.isLayouting = false;
                    owner.lastUpdateTime = System.currentTimeMillis();
                    owner.refreshFlag = true;
                    reportReading();
                }
            }
        }
    }

    /**
     * Logs the ChapterPager's downloaded path and asks it to load the page after its current one,
     * passing true; nothing happens when getInstance returns null.
     */
    private void reportReading() {
        ChapterPager chapterPager = ChapterPager.getInstance(owner.hostContext);
        if (chapterPager != null) {
            Logger.debug("" + chapterPager.getDownloadedPath());
            chapterPager.loadPage(chapterPager.getCurrentPage() + 1, true);
        }
    }
}
