/*
 * Each method forwards to Logger.write at a fixed priority: d and logTagged log at debug under the
 * tag given, the rest under Logger's default tag, with warn at warning and e, error and
 * logException at error.
 */
package com.nd.android.pandareaderlib.util;

import android.util.Log;

/**
 * Logging under the tagged names some classes use; writes through {@link Logger}.
 */
public final class LogUtil {

    private LogUtil() {
    }

    public static void d(String tag, Object msg) { Logger.write(Log.DEBUG, tag, msg); }
    public static void logTagged(String tag, Object msg) { Logger.write(Log.DEBUG, tag, msg); }
    public static void logMessage(Object msg) { Logger.write(Log.DEBUG, null, msg); }
    public static void print(Object msg) { Logger.write(Log.DEBUG, null, msg); }
    public static void warn(Object msg) { Logger.write(Log.WARN, null, msg); }
    public static void e(Object msg) { Logger.write(Log.ERROR, null, msg); }
    public static void error(Object msg) { Logger.write(Log.ERROR, null, msg); }
    public static void logException(Object msg) { Logger.write(Log.ERROR, null, msg); }
}
