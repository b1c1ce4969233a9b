/*
 * Holds a list of rectangles for a TextDraw, with start and end indexes, a timestamp and a dirty
 * flag. clear resets every field, after which hasRects returns false.
 */
package com.baidu.shucheng91.bookread.text.textpanel;

import android.graphics.RectF;

import java.util.List;

class RectCache {
    public boolean dirty;
    public int startIndex;
    public int endIndex;
    public long timestamp;
    public List<RectF> rects;
    final TextDraw textDraw;
    
    RectCache(TextDraw textDraw) {
        this.textDraw = textDraw;
    }
    
    /**
     * False for both a null list and an empty list.
     */
    public boolean hasRects() {
        return this.rects != null && this.rects.size() > 0;
    }
    
    public void clear() {
        this.dirty = false;
        this.startIndex = 0;
        this.endIndex = 0;
        this.timestamp = 0;
        this.rects = null;
    }
}
