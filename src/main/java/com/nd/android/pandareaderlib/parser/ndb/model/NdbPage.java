package com.nd.android.pandareaderlib.parser.ndb.model;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

/**
 * A page of an NDB comic: one image.
 */
public class NdbPage {
    private final byte[] image;
    private final Resources resources;

    public NdbPage(byte[] image, Resources resources) {
        this.image = image;
        this.resources = resources;
    }

    /** The page's image, or null when it can't be decoded. */
    public Drawable getDrawable() {
        Bitmap bitmap = BitmapFactory.decodeByteArray(image, 0, image.length);
        return bitmap == null ? null : new BitmapDrawable(resources, bitmap);
    }
}
