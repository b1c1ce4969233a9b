/*
 * Writes reader settings into their own preference file: an int level and two on/off flags, each
 * under a fixed key. Every write goes through apply, so it is queued to disk and returns at once.
 */
package com.nd.android.pandareaderlib.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Reader levels kept in their own preference file ("read_setting"), apart from the "setting" file
 * that SettingPrefs resets.
 */
public final class ReadSettingUtils {

    private static final String PREFS = "read_setting";

    private ReadSettingUtils() {
    }

    /**
     * Every setter opens the file through here, so changing PREFS moves all three keys together.
     */
    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static void setLevel(Context context, int level) {
        prefs(context).edit().putInt("level", level).apply();
    }

    public static void setPrimaryEnabled(Context context, boolean enabled) {
        prefs(context).edit().putBoolean("primary_enabled", enabled).apply();
    }

    public static void setSecondaryEnabled(Context context, boolean enabled) {
        prefs(context).edit().putBoolean("secondary_enabled", enabled).apply();
    }
}
