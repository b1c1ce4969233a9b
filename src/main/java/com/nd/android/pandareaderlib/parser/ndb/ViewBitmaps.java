package com.nd.android.pandareaderlib.parser.ndb;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

/** Pictures of laid-out views, for the page-turn effect to draw the pages it turns. */
public class ViewBitmaps {

    /** The view drawn into a new bitmap of its size, or null before it is laid out. */
    public static Bitmap capture(View view) {
        if (view == null || view.getWidth() <= 0 || view.getHeight() <= 0) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }
}
