package com.nd.android.pandareaderlib.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.SharedPreferences;

import java.util.List;

/**
 * Process and storage settings of the running app.
 */
public final class AppUtils {

    static final String PREFS = "pandareaderlib";
    static final String KEY_STORAGE_TYPE = "storage_type";

    private AppUtils() {
    }

    /** The name of this process, or null when the system does not list it. */
    public static String getProcessName(Context context) {
        int pid = android.os.Process.myPid();
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null) {
            return null;
        }
        List<ActivityManager.RunningAppProcessInfo> infos = am.getRunningAppProcesses();
        if (infos == null) {
            return null;
        }
        for (ActivityManager.RunningAppProcessInfo info : infos) {
            if (info.pid == pid) {
                return info.processName;
            }
        }
        return null;
    }

    /** Stores which storage the library keeps its files on. */
    public static void setStorageType(Context context, int type) {
        SharedPreferences sp = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        sp.edit().putInt(KEY_STORAGE_TYPE, type).apply();
    }
}
