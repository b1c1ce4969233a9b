/*
 * Reads and writes long and int values in the app's private "common" SharedPreferences file. It
 * uses the application context, so callers need no Context of their own. Writes use apply, which
 * updates the in-memory values at once and saves to disk in the background. A read that follows a
 * write therefore already sees the new value.
 */
package com.baidu.shucheng.common;

import android.content.Context;
import android.content.SharedPreferences;

import com.baidu.shucheng91.ApplicationInit;

public class SharedPrefs {

    public static void putLong(String key, long value) {
        SharedPreferences sp = ApplicationInit.appContext.getSharedPreferences("common", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putLong(key, value);
        editor.apply();
    }

    public static void putInt(String key, int value) {
        SharedPreferences sp = ApplicationInit.appContext.getSharedPreferences("common", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt(key, value);
        editor.apply();
    }

    public static long getLong(String key, long def) {
        SharedPreferences sp = ApplicationInit.appContext.getSharedPreferences("common", Context.MODE_PRIVATE);
        return sp.getLong(key, def);
    }

    public static int getInt(String key, int def) {
        SharedPreferences sp = ApplicationInit.appContext.getSharedPreferences("common", Context.MODE_PRIVATE);
        return sp.getInt(key, def);
    }
}
