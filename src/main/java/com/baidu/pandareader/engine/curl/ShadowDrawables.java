/*
 * Builds three linear gradient drawables for page-turn shadows from one of two colour rows chosen
 * by n. The top shadow runs top to bottom over a pair of colours, the center shadow left to right
 * over three colours whose first and last match, and the edge shadow left to right over the top
 * pair in reverse order.
 */
package com.baidu.pandareader.engine.curl;

import android.graphics.drawable.GradientDrawable;

/**
 * 翻页阴影资源
 */
class ShadowDrawables {
    /**
     * Each table holds one row per palette, and all rows of a palette are built from the same two
     * values.
     */
    private static final int[][] topColors = {{0x454545, 0x80454545},
            {0x151515, 0x80151515}};
    private static final int[][] centerColors = {{0x454545, 0x80454545, 0x454545},
            {0x151515, 0x80151515, 0x151515}};
    private static final int[][] edgeColors = {{0x80454545, 0x454545},
            {0x80151515, 0x151515}};
    GradientDrawable topShadow;
    GradientDrawable centerShadow;
    private GradientDrawable edgeShadow;

    /**
     * n must be 0 or 1; any other value makes the table lookups throw
     * ArrayIndexOutOfBoundsException.
     */
    ShadowDrawables(int n) {
        GradientDrawable.Orientation orientation = GradientDrawable.Orientation.TOP_BOTTOM;
        int[] colors = topColors[n];
        topShadow = new GradientDrawable(orientation, colors);
        topShadow.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        orientation = GradientDrawable.Orientation.LEFT_RIGHT;
        colors = centerColors[n];
        centerShadow = new GradientDrawable(orientation, colors);
        centerShadow.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        orientation = GradientDrawable.Orientation.LEFT_RIGHT;
        colors = edgeColors[n];
        edgeShadow = new GradientDrawable(orientation, colors);
        edgeShadow.setGradientType(GradientDrawable.LINEAR_GRADIENT);
    }
}
