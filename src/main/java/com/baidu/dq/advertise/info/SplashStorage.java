/*
 * Keeps one splash string in the private SharedPreferences file "bc_splash_info" under the key
 * "splash"; getSplash reads it and saveSplash replaces it.
 */
package com.baidu.dq.advertise.info;

import android.content.Context;
import android.content.SharedPreferences;

public class SplashStorage {

    private Context context;
    // SharedPreferences，key:splash
    private SharedPreferences prefs;

    public SplashStorage(Context context) {
        this.context = context;
        this.prefs = this.context.getSharedPreferences("bc_splash_info", Context.MODE_PRIVATE);
    }

    public String getSplash() {
        // Returns an empty string when nothing has been saved yet.
        return prefs.getString("splash", "");
    }

    public void saveSplash(String splash) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("splash", splash);
        // commit writes to disk synchronously on the calling thread and returns whether it
        // succeeded; the result is ignored here.
        editor.commit();
    }

}
