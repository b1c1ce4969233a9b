/*
 * Gives the note and selection engine its view of TextDraw. Size and view come straight from the
 * owner. A y position is mapped to a page through a hit test and the page locator, and highlights
 * are read from the visible page. Magnifier images are drawn from the same pages onto a
 * caller-supplied bitmap, with selection changes simply triggering a redraw.
 */
package com.baidu.shucheng91.bookread.text.textpanel;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.view.View;

import com.baidu.pandareader.engine.layout2.PageLayout;
import com.baidu.pandareader.engine.render.PageItem;
import com.baidu.pandareader.engine.note.NoteHost;
import com.baidu.shucheng91.bookread.text.textpanel.endpage.ReadPanel;
import com.baidu.shucheng91.bookread.text.textpanel.pagecache.BackgroundDrawer;
import com.baidu.shucheng91.common.BitmapUtil;
import com.baidu.shucheng91.setting.SettingPrefs;

import java.util.List;

class TextDrawNoteHost implements NoteHost {

    final TextDraw owner;

    TextDrawNoteHost(TextDraw draw) {
        owner = draw;
    }

    @Override
    public int getHeight() {
        return owner.viewHeight;
    }

    @Override
    public int getWidth() {
        return owner.viewWidth;
    }

    @Override
    public View getView() {
        return owner;
    }

    @Override
    public PageLayout getLineAt(float y) {
        // Stays null when there is no page locator, the current page is a ReadPanel, or the hit
        // test finds no element.
        PageLayout pageLayout = null;
        if (owner.pageLocator != null) {
            if (!(owner.pageCache.getRelative(0) instanceof ReadPanel)) {
                TapHitResult hitTestResult = owner.hitTestPage(y);
                if (hitTestResult.element != null) {
                    // Looks up the page for the view size and current scroll offset, passing 19
                    // and the hit element's chapter index.
                    pageLayout = owner.pageLocator.getPageAt(owner.viewWidth, owner.viewHeight, owner.scrollOffset, 19, hitTestResult.element.getChapterIndex());
                }
            }
        }
        return pageLayout;

    }

    @Override
    public List<PageItem> getNotes() {
        // Null when no visible page is found for 152, otherwise that page's highlights.
        PageLayout pageLayout = owner.findVisiblePage(152);
        return pageLayout != null ? pageLayout.getHighlights() : null;

    }

    @Override
    public void onSelectionChanged() {
        owner.invalidate();
    }

    @Override
    public void showMagnifierBitmap(Bitmap bitmap, int x, int y, int width, int height) {
        // A null or recycled bitmap is skipped, since drawing into a recycled one would throw.
        if (BitmapUtil.isBitmapNullOrRecycled(bitmap)) {
            return;
        }

        Canvas canvas = new Canvas(bitmap);
        // Clears to transparent, then fills with -1, which as an ARGB int is opaque white.
        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        canvas.drawColor(-1);
        // Maps the width by height source region onto the bitmap: 200x100 into 400x200 gives 2.0
        // both ways, and the translate then puts (x, y) at the origin.
        float scaleX = bitmap.getWidth() * 1.0f / ((float) width);
        float scaleY = bitmap.getHeight() * 1.0f / ((float) height);
        canvas.scale(scaleX, scaleY);
        canvas.translate((float) (-x), (float) (-y));
        BackgroundDrawer.drawBackground(canvas, (Integer) null);
        owner.drawPages(canvas, true);
    }

    @Override
    public int getColorIndex() {
        return SettingPrefs.getDefaultNoteColor();
    }
}
