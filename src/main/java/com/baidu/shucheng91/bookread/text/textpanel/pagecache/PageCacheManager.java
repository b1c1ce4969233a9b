/*
 * Keeps three PageRenderer objects in a ring that runs alongside the ring of page layouts, so the
 * renderer read at relative offset n is always paired with the page read at the same offset.
 * getRenderer makes that pairing, and when a renderer receives a different page it queues the
 * renderer's run on a background HandlerThread. drawPage, drawAll and redrawPage instead render on
 * the caller's thread. refreshNext and refreshPrevious shift the renderer ring by one and preload
 * the new neighbour. release quits the thread and frees the bitmaps and the shared image and
 * position caches.
 */
package com.baidu.shucheng91.bookread.text.textpanel.pagecache;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;

import com.baidu.pandareader.engine.Epub.content.ImageLoader;
import com.baidu.pandareader.engine.Epub.content.PositionRegistry;
import com.baidu.pandareader.engine.layout2.PageLayout;
import com.baidu.pandareader.engine.layout.style.ReadStyle;
import com.baidu.pandareader.engine.util.RingBuffer;
import com.baidu.shucheng91.bookread.text.textpanel.endpage.ReadPanel;

/**
 * Manages page cache of size 3
 *
 */
public class PageCacheManager {
    /**
     * Background thread whose looper executes queued renderer runs; started in the constructor and
     * quit in release.
     */
    private HandlerThread drawThread;
    /**
     * Created lazily in post, because the looper is only requested once the thread is known to be
     * alive.
     */
    private Handler handler;
    private RingBuffer<PageLayout> pages;
    private RingBuffer<PageRenderer> renderers;
    private ReadStyle config;

    public PageCacheManager(Context context, ReadStyle readStyle, RingBuffer<PageLayout> pageRingBuffer) {
        pages = pageRingBuffer;
        config = readStyle;

        // One renderer per cached page; each allocates its own screen-sized bitmap in its
        // constructor.
        renderers = new RingBuffer<PageRenderer>(3);
        for (int i = 0; i < 3; i++) {
            renderers.setAt(i, new PageRenderer(context, readStyle));
        }

        drawThread = new HandlerThread("PageCacheDrawer");
        drawThread.start();
    }

    public void updateConfig(ReadStyle readStyle) {
        this.config = readStyle;

        for (int i = 0; i < 3; i++) {
            renderers.getAt(i).setConfig(readStyle);
        }

    }

    public PageRenderer getRenderer(int offset) {
        PageRenderer result = null;
        // Offsets beyond ±3 return null without reading either ring.
        if (Math.abs(offset) <= 3) {
            PageLayout page = pages.getRelative(offset);
            if (page != null) {
                result = renderers.getRelative(offset);
                // updatePage is true only when the renderer held a different page, so an unchanged
                // page is not queued again.
                if (result.updatePage(page)) {
                    post(result);
                }
            }
        }
        return result;
    }

    public PageRenderer getCurrent() {
        return getRenderer(0);
    }

    public PageRenderer getPrevious() {
        return getRenderer(-1);
    }

    public PageRenderer getNext() {
        return getRenderer(1);
    }

    public void refreshNext() {
        // The ring is shifted before getNext, so offset 1 now refers to the renderer for the new
        // following page.
        renderers.advance();
        // Preloads the next page unless in vertical mode, where only a ReadPanel is preloaded
        if (!config.isVerticalMode() || pages.getRelative(1) instanceof ReadPanel) {
            getNext();
        }
    }

    public void refreshPrevious() {
        renderers.retreat();
        // Preloads the previous page unless in vertical mode, where only a ReadPanel is preloaded
        if (!config.isVerticalMode() || pages.getRelative(-1) instanceof ReadPanel) {
            getPrevious();
        }
    }

    public void drawPage(int offset) {
        PageLayout page = pages.getRelative(offset);
        PageRenderer renderer = renderers.getRelative(offset);
        // Only redraws a renderer that already holds this page; markStale is required because run
        // returns at once while the renderer is still valid.
        if (page == renderer.getPage()) {
            renderer.markStale();
            renderer.run();
        }
    }

    /**
     * Renders all three renderers synchronously on the calling thread, whatever pages they hold.
     */
    public void drawAll() {
        for (int i = 0; i < 3; i++) {
            PageRenderer renderer = renderers.getAt(i);
            renderer.markStale();
            renderer.run();
        }
    }

    public void redrawPage(int offset) {
        PageLayout page = pages.getRelative(offset);
        PageRenderer renderer = renderers.getRelative(offset);
        if (renderer.updatePage(page)) {
            renderer.markStale();
            renderer.run();
        }
    }

    /**
     * invalidate allocates a new bitmap at the current screen size; the re-render then runs
     * asynchronously on the draw thread.
     */
    public void invalidateAll() {
        for (int i = 0; i < 3; i++) {
            PageRenderer renderer = renderers.getAt(i);
            renderer.invalidate();
            post(renderer);
        }
    }

    public void release() {

        // The thread is quit first. Because run and recycle are both synchronized on the renderer,
        // a render already in progress finishes before its bitmap is recycled.
        drawThread.quit();

        try {
            for (int i = 0; i < 3; i++) {
                renderers.getAt(i).recycle();
            }

            ImageLoader.getInstance().release();
            PositionRegistry.cache.clear();

        } catch (Exception e) {
            // Failures while freeing are printed, not rethrown, so release always returns.
            e.printStackTrace();
        }


    }

    /**
     * Removing pending callbacks first means a renderer is queued at most once. When the thread is
     * no longer alive, nothing is scheduled, and the renderer stays stale until it is drawn
     * synchronously.
     */
    private void post(Runnable runnable) {
        if (drawThread.isAlive()) {
            if (handler == null) {
                handler = new Handler(drawThread.getLooper());
            }
            handler.removeCallbacks(runnable);
            handler.post(runnable);
        }
    }


}
