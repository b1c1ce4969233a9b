package com.nd.android.pandareaderlib.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Remembers the device identity the app last ran with.
 */
public final class IdentityChecker {

    private static final String PREFS = "pandareaderlib";
    private static final String KEY_IDENTITY = "identity";

    private IdentityChecker() {
    }

    /**
     * True when identity is the one stored by the previous call; the given identity is stored
     * for the next call. A first run, or a changed identity, gives false.
     */
    public static boolean matches(Context context, String identity) {
        SharedPreferences sp = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String stored = sp.getString(KEY_IDENTITY, null);
        boolean same = stored != null && stored.equals(identity);
        if (!same) {
            sp.edit().putString(KEY_IDENTITY, identity).apply();
        }
        return same;
    }
}
