package com.nd.android.pandareaderlib.parser.ndb.element;

import android.graphics.drawable.Drawable;

/** The full-page background image of a magazine page, shown behind and instead of its thumbnail. */
public class Padding {
    private final ImageElement image;

    Padding(byte[] data) {
        this.image = new ImageElement(data);
    }

    public Drawable getDrawable() {
        return image.getDrawable();
    }

    void release() {
        image.release();
    }
}
