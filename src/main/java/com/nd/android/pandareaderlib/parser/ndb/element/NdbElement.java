package com.nd.android.pandareaderlib.parser.ndb.element;

import android.content.Context;

/**
 * Base of the elements of an NDB magazine page (pages, text, images, groups). Elements lay
 * themselves out and decode their images against the application's resources and display, which
 * the application hands over once at start through init.
 */
public abstract class NdbElement {
    private static Context appContext;

    public static void init(Context context) {
        appContext = context.getApplicationContext() == null ? context : context.getApplicationContext();
    }

    /** The context set by init, for resources and display metrics. */
    protected static Context getContext() {
        return appContext;
    }
}
