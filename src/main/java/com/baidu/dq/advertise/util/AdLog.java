/*
 * Writes debug and error messages, with an optional stack trace, to the Android log under one
 * fixed tag, but only while the enabled flag is set.
 */
package com.baidu.dq.advertise.util;

import android.util.Log;

public final class  AdLog {
    private static boolean enabled = false;

    public static void debug(String format, Object... args) {
        print(Log.DEBUG, null, format, args);
    }

    public static void logException(Throwable t) {
        print(Log.ERROR, t, null, new Object[0]);
    }

    public static void error(String format, Object... args) {
        print(Log.ERROR, null, format, args);
    }

    private static void print(int priority, Throwable t, String format, Object... args) {
        if (enabled) {
            String message = format;
            // Formatting happens only when arguments are given, so a message with a literal
            // percent sign and no arguments is printed as is.
            if (args.length> 0) {
                message = String.format(format, args);
            }

            if (t != null) {
                if (message == null) {
                    message = t.getMessage();
                }

                // When an exception has no message of its own, its getMessage text is used,
                // followed by a newline and the full stack trace.
                message = String.format("%1$s\n%2$s", message, Log.getStackTraceString(t));
            }

            Log.println(priority, "BAICHUAN_ADVERTISE_PLATFORM", message);
        }
    }
}
