/*
 * Stand-in for the maker's common utility library (com.nd.common.util, outside code no registry
 * serves): only the members the SMS senders call.
 */
package com.nd.common.util;

import android.database.Cursor;

public final class CursorHelper {
    private CursorHelper() {
    }

    /** The cursor as the provider gave it, or null when there is none. */
    public static Cursor wrapCursor(Cursor cursor) {
        return cursor;
    }

    /** Same as wrapCursor. */
    public static Cursor wrap(Cursor cursor) {
        return cursor;
    }
}
