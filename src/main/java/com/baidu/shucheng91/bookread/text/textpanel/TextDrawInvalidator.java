/*
 * Does nothing unless BackgroundDrawer reports a size change. In that case it redraws the view and
 * calls invalidateAll on the bitmap cache, so every cached page bitmap is redrawn.
 */
package com.baidu.shucheng91.bookread.text.textpanel;

import com.baidu.shucheng91.bookread.text.textpanel.pagecache.BackgroundDrawer;

class TextDrawInvalidator implements Runnable {
    final TextDraw textDraw;
    
    TextDrawInvalidator(TextDraw textDraw) {
        this.textDraw = textDraw;
    }
    
    @Override
    public void run() {
        if (BackgroundDrawer.isSizeChanged()) {
            this.textDraw.invalidate();
            this.textDraw.bitmapCache.invalidateAll();
        }
    }
}
