package com.nd.android.pandareaderlib.parser.ndb.element;

import android.content.Context;

/**
 * Base of the elements of an NDB magazine page (pages, text, images, groups). Elements lay
 * themselves out and decode their images against the application's resources and display, which
 * the application hands over once at start through init.
 */
public abstract class NdbElement {
    static final int FLAG_HIDDEN = 1;
    private static Context appContext;

    /** Flag bits as the page data gives them (bit 0: hidden, shown only as a layer). */
    int flags;
    /** Index of the page or layer a click on this element opens; -1 when it opens nothing. */
    int link = -1;
    /** Where the element sits on the page image, in its pixels (x, y, width, height). */
    int[] bounds = new int[4];
    // 所在的组
    private NdbElement owner;

    public static void init(Context context) {
        appContext = context.getApplicationContext() == null ? context : context.getApplicationContext();
    }

    public static Context getAppContext() {
        return appContext;
    }

    /** The context set by init, for resources and display metrics. */
    protected static Context getContext() {
        return appContext;
    }

    public boolean isHidden() {
        return (flags & FLAG_HIDDEN) != 0;
    }

    public int getLink() {
        return link;
    }

    public NdbElement getOwner() {
        return owner;
    }

    public void setOwner(NdbElement owner) {
        this.owner = owner;
    }

    /** Whether the point (in page image pixels) lies on this element. */
    public boolean contains(float x, float y) {
        return bounds[2] > 0 && bounds[3] > 0 && x >= bounds[0] && y >= bounds[1]
                && x < bounds[0] + bounds[2] && y < bounds[1] + bounds[3];
    }

    /** What the element shows (text, image bytes, children); null when it has nothing. */
    public abstract Object getData();

    /** Makes the element ready to show (images decoded); source is the book's file. */
    public void load(String source) throws java.io.IOException {
        if (getData() == null) {
            throw new java.io.IOException("empty NDB element in " + source);
        }
    }

    /** Drops what showing the element decoded; text keeps nothing decoded. */
    public void release() {
    }
}
