/*
 * Adapts a PageRenderer to the PageOverlay interface, so a page-turn view can draw it at the width
 * and height set from outside. With no renderer assigned, it paints only the default background.
 */
package com.baidu.shucheng91.bookread.text.textpanel.pagecache;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.baidu.pandareader.engine.curl.PageOverlay;

/**
 * Page overlay that draws the content of a page renderer
 *
 */
public class PageSlot implements PageOverlay {

    private int width;

    private int height;

    private PageRenderer renderer;

    public void setRenderer(PageRenderer renderer) {
        this.renderer = renderer;
    }

    @Override
    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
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
        // A slot without a renderer still gets the default background, so the area is not left
        // blank.
        if (renderer == null) {
            BackgroundDrawer.drawBackground(canvas, (Integer) null);
        } else {
            renderer.drawPage(canvas, paint);
        }
    }
}
