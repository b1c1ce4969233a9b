package com.nd.android.pandareaderlib.parser.image;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;

import java.util.ArrayList;

/**
 * Cuts an image of text into lines for reflowing on screen: the bands of rows that differ from
 * the background (the colour of the top left pixel) are the lines, ending at their last column that is
 * not background; a line wider than width is cut
 * into pieces, at a background column where there is one near the edge. Each result row holds the
 * pieces of one line that fit in width, left to right.
 */
public class ImageSlicer {
    private static final int TOLERANCE = 48;

    private final Bitmap bitmap;
    private final int width;
    private final int height;

    public ImageSlicer(Bitmap bitmap, int width, int height) {
        this.bitmap = bitmap;
        this.width = width;
        this.height = height;
    }

    /** The rows of pieces, or null when there is no bitmap or nothing but background. */
    public ArrayList<ArrayList<Rect>> slice() {
        if (bitmap == null || bitmap.isRecycled() || width <= 0 || height <= 0) {
            return null;
        }
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        int background = pixels.length == 0 ? 0 : pixels[0];
        ArrayList<ArrayList<Rect>> rows = new ArrayList<ArrayList<Rect>>();
        int top = -1;
        for (int y = 0; y <= h; y++) {
            boolean blank = y == h || isBlankRow(pixels, w, y, background);
            if (!blank && top < 0) {
                top = y;
            } else if (blank && top >= 0) {
                addLine(rows, pixels, w, top, y, background);
                top = -1;
            }
        }
        return rows.isEmpty() ? null : rows;
    }

    private void addLine(ArrayList<ArrayList<Rect>> rows, int[] pixels, int w, int top, int bottom, int background) {
        // The line ends at its last column that is not background.
        int end = w;
        while (end > 1 && isBlankColumn(pixels, w, end - 1, top, bottom, background)) {
            end--;
        }
        int left = 0;
        while (left < end) {
            int right = Math.min(end, left + width);
            if (right < end) {
                // Cut at the last background column of the second half of the piece, if any.
                for (int x = right; x > left + width / 2; x--) {
                    if (isBlankColumn(pixels, w, x, top, bottom, background)) {
                        right = x;
                        break;
                    }
                }
            }
            ArrayList<Rect> row = new ArrayList<Rect>();
            row.add(new Rect(left, top, right, bottom));
            rows.add(row);
            left = right;
        }
    }

    private static boolean isBlankRow(int[] pixels, int w, int y, int background) {
        for (int x = 0; x < w; x++) {
            if (!near(pixels[y * w + x], background)) {
                return false;
            }
        }
        return true;
    }

    private static boolean isBlankColumn(int[] pixels, int w, int x, int top, int bottom, int background) {
        for (int y = top; y < bottom; y++) {
            if (!near(pixels[y * w + x], background)) {
                return false;
            }
        }
        return true;
    }

    private static boolean near(int a, int b) {
        return Math.abs(Color.red(a) - Color.red(b)) + Math.abs(Color.green(a) - Color.green(b))
                + Math.abs(Color.blue(a) - Color.blue(b)) <= TOLERANCE;
    }
}
