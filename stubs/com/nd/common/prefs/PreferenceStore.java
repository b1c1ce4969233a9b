/*
 * Stand-in for the maker's common utility library (com.nd.common, outside code no registry
 * serves): a string store over the app's shared preferences, only the members the app calls.
 */
package com.nd.common.prefs;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferenceStore {
    private final SharedPreferences prefs;

    public PreferenceStore(Context context) {
        prefs = context.getSharedPreferences("nd_common_prefs", Context.MODE_PRIVATE);
    }

    /** null when nothing is stored under key. */
    public String getString(String key) {
        return prefs.getString(key, null);
    }

    public void putString(String key, String value) {
        prefs.edit().putString(key, value).apply();
    }
}
