package com.baidu.shucheng91.util;

import android.app.Application;

import com.baidu.shucheng.common.TaskExecutor;

/**
 * App-level SDK start: runs the install/channel report ({@link SaleLoadCallback#init}) off the
 * main thread.
 */
public final class AppHelper {

    private AppHelper() {
    }

    public static void init(final Application app) {
        TaskExecutor.execute(new Runnable() {
            @Override
            public void run() {
                SaleLoadCallback.init(app);
            }
        });
    }
}
