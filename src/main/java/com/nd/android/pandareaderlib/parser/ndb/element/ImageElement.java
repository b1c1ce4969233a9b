package com.nd.android.pandareaderlib.parser.ndb.element;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

/**
 * An image on a magazine page. The encoded bytes are kept and decoded on first use; a page that
 * is released drops the decoded bitmap.
 */
public class ImageElement extends NdbElement {
    private final byte[] data;
    private int maxHeight;
    private Bitmap bitmap;

    public ImageElement(byte[] data) {
        this.data = data;
    }

    /** Images taller than maxHeight are decoded at a smaller sample size; 0 keeps full size. */
    void setMaxHeight(int maxHeight) {
        this.maxHeight = maxHeight;
    }

    @Override
    public void load(String source) throws java.io.IOException {
        super.load(source);
        if (decode() == null) {
            throw new java.io.IOException("broken image in " + source);
        }
    }

    @Override
    public byte[] getData() {
        return data;
    }

    private Bitmap decode() {
        if (bitmap == null && data != null) {
            BitmapFactory.Options opts = new BitmapFactory.Options();
            opts.inJustDecodeBounds = true;
            BitmapFactory.decodeByteArray(data, 0, data.length, opts);
            int sample = 1;
            while (maxHeight > 0 && opts.outHeight / (sample * 2) >= maxHeight) {
                sample *= 2;
            }
            opts = new BitmapFactory.Options();
            opts.inSampleSize = sample;
            bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, opts);
        }
        return bitmap;
    }

    /** The image, or null when its bytes are not an image. */
    public Drawable getDrawable() {
        Bitmap b = decode();
        if (b == null) {
            return null;
        }
        return getContext() != null ? new BitmapDrawable(getContext().getResources(), b) : new BitmapDrawable(b);
    }

    public int getImageHeight() {
        Bitmap b = decode();
        return b == null ? 0 : b.getHeight();
    }

    @Override
    public void release() {
        if (bitmap != null) {
            bitmap.recycle();
            bitmap = null;
        }
    }
}
