/*
 * Sends messages of any type to android.util.Log through the single write method that every public
 * method reaches, each method fixing a priority and either a given tag or the default TAG. A flag
 * set by setEnabled turns all output off. While it is on, a message that Log cannot take is
 * printed to System.err instead. The no-argument trace, begin and printStack methods log a new
 * Throwable, so the line shows the call stack of their caller.
 */
package com.nd.android.pandareaderlib.util;

import android.util.Log;

/**
 * Static logging under the names the app's classes use. A message may be any object;
 * a Throwable is written with its stack trace.
 */
public final class Logger {

    public static final String TAG = "PandaReader";

    /**
     * Read on each write without a lock; volatile makes a change from setEnabled on one thread
     * visible to writers on other threads.
     */
    private static volatile boolean enabled = true;

    private Logger() {
    }

    public static void setEnabled(boolean on) {
        enabled = on;
    }

    /**
     * A Throwable becomes its full stack trace text; anything else goes through String.valueOf, so
     * a null message prints as "null".
     */
    static String text(Object msg) {
        if (msg instanceof Throwable) {
            return Log.getStackTraceString((Throwable) msg);
        }
        return String.valueOf(msg);
    }

    static void write(int priority, String tag, Object msg) {
        // Returns before text(msg) is built, so no stack trace is formatted while logging is off.
        if (!enabled) {
            return;
        }
        try {
            Log.println(priority, tag == null ? TAG : tag, text(msg));
        } catch (RuntimeException ignored) {
            // android.util.Log unavailable (plain JVM)
            System.err.println((tag == null ? TAG : tag) + ": " + text(msg));
        }
    }

    /**
     * The Throwable is created here, so its trace starts in this method, then in the public caller
     * such as trace(), then in the code that called it.
     */
    private static void stack(int priority, String label) {
        write(priority, null, new Throwable(label));
    }

    public static void e(Object msg) { write(Log.ERROR, null, msg); }
    public static void e(String tag, Object msg) { write(Log.ERROR, tag, msg); }
    public static void error(Object msg) { write(Log.ERROR, null, msg); }
    public static void error(String tag, Object msg) { write(Log.ERROR, tag, msg); }
    public static void logError(Object msg) { write(Log.ERROR, null, msg); }
    public static void logException(Object msg) { write(Log.ERROR, null, msg); }
    public static void logThrowable(Object msg) { write(Log.ERROR, null, msg); }
    public static void exception(Object msg) { write(Log.ERROR, null, msg); }
    public static void printException(Object msg) { write(Log.ERROR, null, msg); }
    public static void printStackTrace(Object msg) { write(Log.ERROR, null, msg); }
    public static void printThrowable(Object msg) { write(Log.ERROR, null, msg); }

    public static void warn(Object msg) { write(Log.WARN, null, msg); }
    public static void warn(String tag, Object msg) { write(Log.WARN, tag, msg); }

    public static void info(Object msg) { write(Log.INFO, null, msg); }
    public static void info(String tag, Object msg) { write(Log.INFO, tag, msg); }

    public static void debug(Object msg) { write(Log.DEBUG, null, msg); }
    public static void debug(String tag, Object msg) { write(Log.DEBUG, tag, msg); }
    public static void debugException(Object msg) { write(Log.DEBUG, null, msg); }
    public static void log(Object msg) { write(Log.DEBUG, null, msg); }
    public static void log(String tag, Object msg) { write(Log.DEBUG, tag, msg); }
    public static void print(Object msg) { write(Log.DEBUG, null, msg); }

    public static void verbose(Object msg) { write(Log.VERBOSE, null, msg); }
    public static void trace(Object msg) { write(Log.VERBOSE, null, msg); }

    /** Writes where it is called from. */
    public static void trace() { stack(Log.VERBOSE, "trace"); }
    public static void begin() { stack(Log.VERBOSE, "begin"); }
    public static void printStack() { stack(Log.DEBUG, "stack"); }
}
