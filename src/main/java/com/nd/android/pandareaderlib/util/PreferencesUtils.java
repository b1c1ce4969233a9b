package com.nd.android.pandareaderlib.util;

import android.content.Context;

/**
 * Small settings of the library kept in shared preferences.
 */
public final class PreferencesUtils {

    /** Scan mode used while no other is chosen: 1 scans the storage for books, 0 scans nothing. */
    public static final int DEFAULT_SCAN_MODE = 1;

    private static final String PREFS = "pandareaderlib";
    private static final String KEY_SHOWN_VERSION = "shown_version";

    private PreferencesUtils() {
    }

    public static int getDefaultScanMode() {
        return DEFAULT_SCAN_MODE;
    }

    /** True when the one-time show marker was already written for this version. */
    public static boolean judgeShow(Context context, String version) {
        String shown = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(KEY_SHOWN_VERSION, null);
        return shown != null && shown.equals(version);
    }

    public static void setShow(Context context, String version) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString(KEY_SHOWN_VERSION, version).apply();
    }
}
