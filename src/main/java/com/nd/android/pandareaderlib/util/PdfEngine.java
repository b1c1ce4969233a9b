package com.nd.android.pandareaderlib.util;

import android.graphics.Bitmap;

import java.util.ArrayList;

/**
 * The page bitmaps the viewers (PDF, image, magazine) draw into. Each viewer prepares the engine
 * or sets its mode on start and releases it when done; release recycles every bitmap handed out
 * since, and a change of mode releases the bitmaps of the viewer before.
 */
public class PdfEngine {
    private static PdfEngine instance;

    private final ArrayList<Bitmap> bitmaps = new ArrayList<Bitmap>();
    private int mode;

    public static synchronized PdfEngine getInstance() {
        if (instance == null) {
            instance = new PdfEngine();
        }
        return instance;
    }

    /** Starts the PDF viewer afresh: the bitmaps of any viewer before are released. */
    public synchronized void prepare() {
        release();
        mode = 1;
    }

    public synchronized void setMode(int mode) {
        if (this.mode != mode) {
            release();
            this.mode = mode;
        }
    }

    public synchronized Bitmap createBitmap(int width, int height) {
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, width), Math.max(1, height), Bitmap.Config.ARGB_8888);
        bitmaps.add(bitmap);
        return bitmap;
    }

    public synchronized void release() {
        for (Bitmap bitmap : bitmaps) {
            if (!bitmap.isRecycled()) {
                bitmap.recycle();
            }
        }
        bitmaps.clear();
    }
}
