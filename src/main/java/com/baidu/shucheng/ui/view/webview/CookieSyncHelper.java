/*
 * Wraps the platform CookieSyncManager and starts its sync thread with an uncaught-exception
 * handler that ignores SQLiteException.
 */
package com.baidu.shucheng.ui.view.webview;

import android.content.Context;
import android.webkit.CookieSyncManager;

import java.lang.reflect.Field;

public class CookieSyncHelper {
    private static CookieSyncHelper instance;
    private static CookieSyncManager cookieSyncManager;

    private CookieSyncHelper(Context context) {
    }

    public static CookieSyncHelper getInstance(Context context) {
        // This runs on every call, so getInstance must be called before startSync, which reads
        // this static field.
        cookieSyncManager = CookieSyncManager.createInstance(context);

        if (instance == null) {
            instance = new CookieSyncHelper(context.getApplicationContext());
        }

        return instance;
    }

    public void startSync() {
        cookieSyncManager.startSync();
        // 让同步线程忽略 SQLiteException
        try {
            // Gets the private sync thread of WebSyncManager through reflection. If the class or
            // field is missing, the exception is dropped and sync runs without the handler.
            Class classType = Class
                    .forName("android.webkit.WebSyncManager");
            Field field = classType.getDeclaredField("mSyncThread");
            field.setAccessible(true);
            Thread thread = (Thread) field.get(cookieSyncManager);
            thread.setUncaughtExceptionHandler(new SqliteIgnoringExceptionHandler());
        } catch (Exception e) {
        }
    }

}
