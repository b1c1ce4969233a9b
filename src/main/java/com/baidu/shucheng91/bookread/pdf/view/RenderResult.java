/*
 * Parameter and result of RenderTask: the bitmap to draw into, the page size to render at and the
 * patch rectangle within that page.
 */
package com.baidu.shucheng91.bookread.pdf.view;

import android.graphics.Bitmap;
import android.graphics.Rect;

import com.baidu.shucheng91.common.ScreenSize;

class RenderResult {
    public Bitmap bitmap;
    public ScreenSize pageSize;
    public Rect bounds;

    /**
     * Stores the given references as they are.
     */
    public RenderResult(Bitmap bitmap, ScreenSize pageSize, Rect bounds) {
        this.bitmap = bitmap;
        this.pageSize = pageSize;
        this.bounds = bounds;
    }
}
