/*
 * Prerenders one page into an offscreen screen-sized bitmap. run, called from the manager's draw
 * thread or synchronously, clears the bitmap, paints the background, overlay and content, and then
 * sets valid. drawPage copies the bitmap to the screen only when it is valid and returns false
 * while it is not ready. When no bitmap exists, it renders the page straight onto the screen
 * canvas. run, invalidate, markStale and recycle lock the renderer, so bitmap allocation,
 * rendering and freeing never overlap.
 */
package com.baidu.shucheng91.bookread.text.textpanel.pagecache;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;

import com.baidu.pandareader.engine.Epub.decor.BackgroundDecor;
import com.baidu.pandareader.engine.layout2.PageLayout;
import com.baidu.pandareader.engine.layout.style.ReadStyle;
import com.baidu.shucheng91.bookread.text.textpanel.TextDraw;
import com.baidu.shucheng91.bookread.text.textpanel.endpage.BookPricePanel;
import com.baidu.shucheng91.bookread.text.textpanel.endpage.ReaderEndPanel;
import com.baidu.shucheng91.bookread.text.textpanel.endpage.ReadPanel;
import com.nd.android.pandareaderlib.util.ScreenUtils;

/**
 * Prerenders a page to an offscreen bitmap that is drawn when the page is shown.
 *
 */
public class PageRenderer implements Runnable {
    private ReadStyle config;
    private PageLayout page;
    /**
     * Volatile because run writes it under the lock, while drawPage reads it without locking.
     */
    private volatile boolean valid;
    private Context context;
    /**
     * Null after an allocation failure or recycle; drawPage then renders directly instead of
     * copying.
     */
    private Bitmap bitmap;

    PageRenderer(Context context, ReadStyle readStyle) {
        config = readStyle;
        this.context = context;
        createBitmap();
    }

    synchronized void invalidate() {
        valid = false;
        createBitmap();
    }

    private void createBitmap() {
        int width = ScreenUtils.getScreenWidth(context);
        int height = ScreenUtils.getScreenHeight(context);
        try {
            // ARGB_4444 uses 2 bytes per pixel, so a 1080x1920 screen needs about 4.1MB instead of
            // the 8.3MB that ARGB_8888 would need.
            bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_4444);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            bitmap = null;
        }
    }

    public void setConfig(ReadStyle readStyle) {
        config = readStyle;
    }

    /**
     * The unlocked first comparison skips the lock when the page is unchanged. Once a difference
     * is seen, the result is true even if another thread stored the same page in the meantime.
     */
    boolean updatePage(PageLayout pageLayout) {
        boolean changed = false;
        if (page != pageLayout) {
            synchronized (this) {
                if (page != pageLayout) {
                    page = pageLayout;
                    valid = false;
                }
                changed = true;
            }
        }
        return changed;
    }

    public PageLayout getPage() {
        return page;
    }

    public void setOffset(int offset) {
        // Writes to the held page, so a page must already be set.
        page.pageEnd = offset;
    }

    synchronized void markStale() {
        valid = false;
    }

    public boolean draw(Canvas canvas) {
        return drawPage(canvas, null);
    }

    public boolean drawPage(Canvas screenCanvas, Paint paint) {
        if (page == null) {
            if (!config.isVerticalMode()) {
                drawOverlay(screenCanvas);
            }
        } else {
            if (isBitmapValid(bitmap)) {
                if (valid) {
                    try {
                        screenCanvas.drawBitmap(bitmap, 0, 0, paint);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    // False tells the caller that the cached image is not rendered yet.
                    return false;
                }
            } else {
                // Without a usable bitmap, the page is rendered on the caller's thread on every
                // draw.
                renderPage(screenCanvas, page);
            }
            // Vertical mode draws the page images directly onto the screen canvas
            if (config.isVerticalMode()) {
                page.drawImages(screenCanvas);
            }
        }
        return true;
    }

    /**
     * In vertical mode, non-epub text pages get neither background nor footer here, because
     * ScrollPageView paints the background and footer around them itself. Epub pages at the very
     * beginning skip the footer overlay unless they are a ReadPanel.
     */
    private void renderPage(Canvas screenCanvas, PageLayout page) {
        boolean isReadPage = page instanceof ReadPanel;
        if (page != null && page.isEpub()) {
            if (config.isDefaultBgOnEpub()) {
                drawBackgroundDecor(screenCanvas, isReadPage);
                if (!page.startsAtBeginning || isReadPage) {
                    drawOverlay(screenCanvas);
                }
            } else if (!page.startsAtBeginning || isReadPage) {
                BackgroundDrawer.drawBackground(screenCanvas, (Integer) null);
                drawOverlay(screenCanvas);
            }

        } else if (!config.isVerticalMode() || isReadPage) {
            BackgroundDrawer.drawBackground(screenCanvas, (Integer) null);
            drawOverlay(screenCanvas);
        }
        // Highlights are pushed to the page's TextDraw view before the content is drawn, so they
        // appear in this render.
        if (this.page.view instanceof TextDraw) {
            TextDraw textDraw = (TextDraw) this.page.view;
            textDraw.setHightLight(page);
        }
        page.drawContent(screenCanvas);
    }

    private void drawBackgroundDecor(Canvas canvas, boolean isReader) {
        Integer colorBackground = null;
        String imagePath = null;
        if (page.isEpub()) {
            BackgroundDecor backgroundDecor = page.findBackgroundDecor();
            if (backgroundDecor != null) {
                colorBackground = backgroundDecor.color;
                imagePath = backgroundDecor.backgroundImage;
            }
        }

        // Only reached when the footer is shown. A page at the beginning that is not a ReadPanel
        // keeps the canvas as it is (the cleared bitmap).
        if (page.startsAtBeginning && !isReader) {
            return;
        }

        if (imagePath != null) {
            BackgroundDrawer.drawBackgroundImage(canvas, imagePath);
        } else if (!page.startsAtBeginning || colorBackground != null || isReader) {
            BackgroundDrawer.drawBackground(canvas, colorBackground);
        }
    }

    private void drawOverlay(Canvas canvas) {
        // 绘制页码矫正
        if (page != null) {
            float progress = page.getPageProgress();

            if (page.isEpub() && (page instanceof ReaderEndPanel || page instanceof BookPricePanel)) {
                // End panels of an epub derive progress from chapter index over page index; for
                // example, index 9 with page index 10 gives 1.0. The result is stored back on the
                // page.
                progress = 1.0f * (page.getChapterIndex() + 1) / page.getPageIndex();
                page.setProgressRatio(progress);
            }
            // The footer is skipped only for an epub page that has a title and whose TextDraw view
            // has a book id.
            if (page.getTitle() == null || !page.isEpub() || (page.view instanceof TextDraw && ((TextDraw) page.view).getBookId() == null)) {

                PageFooterDrawer.draw(canvas, page, progress);
            }
        }
    }

    @Override
    public synchronized void run() {
        // Returns immediately while the renderer is still valid, so a forced re-render needs
        // markStale or invalidate first.
        if (valid || page == null || !isBitmapValid(bitmap)) {
            return;
        }

        Canvas screenCanvas = new Canvas(bitmap);
        cacheCanvas(bitmap, screenCanvas);
        // Cleared to transparent so nothing from the previous page remains; pages that skip the
        // background stay transparent.
        screenCanvas.drawColor(0, PorterDuff.Mode.CLEAR);
        try {
            renderPage(screenCanvas, page);
            valid = true;
        } catch (Throwable e) {
            e.printStackTrace();
            valid = false;
        }
    }

    /**
     * Synchronized with run, so the bitmap is never freed halfway through a render.
     */
    public synchronized void recycle() {
        if (isBitmapValid(bitmap)) {
            bitmap.recycle();
            bitmap = null;
        }
    }

    private void cacheCanvas(Bitmap bitmap, Canvas canvas) {
        if (PageLayout.entityMap != null && bitmap != null && canvas != null) {
            PageLayout.entityMap.put(bitmap.toString(), canvas.toString());
        }
    }

    private boolean isBitmapValid(Bitmap bitmap) {
        return bitmap != null && !bitmap.isRecycled();
    }

}
