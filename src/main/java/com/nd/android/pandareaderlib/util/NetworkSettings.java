package com.nd.android.pandareaderlib.util;

import android.content.Context;

/**
 * How the app may use a mobile data connection, kept in the preferences: 0 asks each time, 2 is
 * allowed always (the user chose so once).
 */
public class NetworkSettings {
    private static final String PREFERENCES = "network_setting";
    private static final String MODE = "mode";

    public static int getMode(Context context) {
        return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).getInt(MODE, 0);
    }

    public static void setMode(Context context, int mode) {
        context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).edit().putInt(MODE, mode).apply();
    }
}
