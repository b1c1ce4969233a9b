/*
 * Lets the thread end quietly on a SQLiteException and rethrows any other error wrapped in a
 * RuntimeException.
 */
package com.baidu.shucheng.ui.view.webview;

import android.database.sqlite.SQLiteException;

public class SqliteIgnoringExceptionHandler implements Thread.UncaughtExceptionHandler {
    @Override
    public void uncaughtException(Thread thread, Throwable error) {
        if (!(error instanceof SQLiteException))
            throw new RuntimeException(error);
    }
}
