/*
 * Fills in layouts that follow a page cursor in TextDraw's page cache. run claims the shared
 * isLayouting flag and waits for pendingDraw. It then loads the missing successors, releases the
 * flag, requests a redraw and posts a ForwardPageUpdater.
 */
package com.baidu.shucheng91.bookread.text.textpanel;

import com.baidu.pandareader.engine.layout2.PageLayout;
import com.baidu.pandareader.engine.util.RingCursor;

class ForwardPageLoader implements Runnable {
    final TextDraw textDraw;
    final RingCursor page;
    
    ForwardPageLoader(TextDraw textDraw, RingCursor page) {
        this.textDraw = textDraw;
        this.page = page;
    }
    
    @Override
    public void run() {
        // While isLayouting is set a second run does nothing, and PageTurnListener defers page
        // turns.
        if (!this.textDraw.isLayouting) {
            this.textDraw.isLayouting = true;
            // Wait until TextDraw signals that it is ready.
            while (!this.textDraw.pendingDraw) {
                try {
                    Thread.sleep(10L);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            // Lay out the following page wherever it is still missing.
            for (int i = 0; i < 2; i++) {
                PageLayout tmpPage = this.textDraw.pageCache.getFrom(this.page, i);
                PageLayout followingPage = this.textDraw.pageCache.getFrom(this.page, i + 1);
                if (tmpPage != null && followingPage == null) {
                    this.textDraw.loadNext(this.page, i);
                }
            }
            this.textDraw.isLayouting = false;
            this.textDraw.postInvalidate();
            this.textDraw.post(new ForwardPageUpdater(this));
        }
    }
}
