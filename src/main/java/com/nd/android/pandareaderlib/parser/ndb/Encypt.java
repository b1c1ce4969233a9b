package com.nd.android.pandareaderlib.parser.ndb;

import android.content.Context;

/**
 * Stand-in for the maker's NDB content protection (its keys and licence check are not in this
 * project). init binds it to the application; it holds no key, so protected books stay refused
 * (NdbDocument.checkAccess/prepare, NdbParser.verify) and plain ones need none.
 */
public class Encypt {
    private static Context appContext;

    public static synchronized void init(Context context) {
        appContext = context.getApplicationContext() == null ? context : context.getApplicationContext();
    }

    /** Whether init has run. */
    public static synchronized boolean isInitialized() {
        return appContext != null;
    }
}
