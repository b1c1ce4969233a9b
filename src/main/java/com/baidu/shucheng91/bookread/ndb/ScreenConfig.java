/*
 * Process-wide screen and bitmap sizes, with a 320 by 480 default, plus a shared pixel buffer.
 * clearCache drops only the buffer and the bitmap rectangle.
 */
package com.baidu.shucheng91.bookread.ndb;

import android.graphics.Rect;

public class ScreenConfig {
    public static Rect bitmapRect;
    public static Rect viewRect;
    public static int viewWidth;
    public static int viewHeight;
    public static int defaultWidth = 320;
    public static int defaultHeight = 480;
    public static int[] pixelBuffer;

    public static void clearCache() {
        pixelBuffer = null;
        bitmapRect = null;
    }
}
